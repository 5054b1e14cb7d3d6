/*
 * Binds a list of Message objects to rows built from the message_row layout, with each row showing
 * its message's text.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.datamanager.Message;
import com.ixleto.latest_sms.R;

import java.util.List;

/**
 * The rows of a message list, one a message, showing its text.
 */
public class MessageAdapter extends ArrayAdapter<Message> {

    public MessageAdapter(Context context, List<Message> messages) {
        super(context, R.layout.message_row, messages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row. It casts the row to TextView, so
        // message_row must be a bare TextView. The text it set is then replaced with the message's
        // own text.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getText());
        return row;
    }
}
