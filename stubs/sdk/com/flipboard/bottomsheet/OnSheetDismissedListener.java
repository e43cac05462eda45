// Stand-in for Flipboard's bottomsheet library (no registry serves it): told when the sheet goes.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
