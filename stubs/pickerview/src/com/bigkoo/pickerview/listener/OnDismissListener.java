// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): only the members this project calls.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
