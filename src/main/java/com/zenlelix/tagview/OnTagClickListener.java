/*
 * Declares one callback for a tag tap, with its layout, view and position.
 */
package com.zenlelix.tagview;

import android.view.View;

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);

}
