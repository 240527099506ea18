package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Stands in for the SDK's feedback page: a page with a box to write the feedback in.
 */
public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        setContentView(new EditText(this));
    }
}
