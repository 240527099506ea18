package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stands in for the SDK's message centre (a remote inbox): the messages that the file of
 * messages.data (default stubs/data/messages.json) lists, read when the SDK starts. launch shows
 * them and marks them read.
 */
public class MessageCenter {
    private final Message[] messages = StubData.read("messages.data", "messages.json", Message[].class);

    /** Answers whether any message is unread. */
    public void queryNewMessageState(Consumer<Boolean> callback) {
        boolean unread = false;
        for (Message message : messages) {
            unread |= !message.read;
        }
        callback.accept(unread);
    }

    /** Shows the messages over the activity and marks them read. */
    public void launch(Activity activity) {
        String[] titles = new String[messages.length];
        for (int i = 0; i < messages.length; i++) {
            titles[i] = messages[i].title;
            messages[i].read = true;
        }
        new AlertDialog.Builder(activity).setTitle("消息").setItems(titles, null).show();
    }

    private static final class Message {
        String title;
        boolean read;
    }
}
