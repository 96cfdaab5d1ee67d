/*
 * Callback for a tapped package row, receiving the row view and its adapter position.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
