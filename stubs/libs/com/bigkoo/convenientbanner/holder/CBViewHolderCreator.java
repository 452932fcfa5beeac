// Stand-in for ConvenientBanner 2.0.x (not served by the registry): makes a new Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
