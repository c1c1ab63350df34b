package unnamed;

import android.view.View;

import com.ralrolor.mobihelp.activity.TicketListActivity;

/**
 * A tap on the empty ticket list opens the feedback screen.
 */
public class EmptyViewClickListener implements View.OnClickListener {
    private final TicketListActivity activity;

    public EmptyViewClickListener(TicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TicketListActivity.openFeedbackScreenFor(activity);
    }
}
