/*
 * Returns to MainActivity from the result screen: CLEAR_TOP removes activities above an existing
 * MainActivity in the task, and the switch happens without a transition animation.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Intent;
import android.view.View;

class ResultHomeClickListener implements View.OnClickListener {
    final ResultScreenActivity activity;

    ResultHomeClickListener(ResultScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent_home = new Intent(activity, MainActivity.class);
        intent_home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent_home);
    }
}
