// Stand-in for ConvenientBanner 2.0.x (not served by the registry): told the position of a clicked page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
