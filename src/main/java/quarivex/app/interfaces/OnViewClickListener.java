/*
 * Callback that receives a clicked view together with an int position.
 */
package quarivex.app.interfaces;

import android.view.View;

public interface OnViewClickListener {
    void setOnViewClickListener(View view, int position);
}
