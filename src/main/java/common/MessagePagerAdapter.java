package common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.datamanager.Message;
import com.ixleto.latest_sms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page a message of the list given by setMessages.
 */
public class MessagePagerAdapter extends FragmentStatePagerAdapter {
    private List<Message> messages = new ArrayList<>();

    public MessagePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return MessageFragment.of(messages.get(position).getText());
    }

    /**
     * Every page is made anew after a change, so a removed message no longer shows.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Shows one message's text, kept in its arguments so that it survives being recreated.
     */
    public static class MessageFragment extends Fragment {
        private static final String TEXT = "text";

        static MessageFragment of(String text) {
            MessageFragment fragment = new MessageFragment();
            Bundle arguments = new Bundle();
            arguments.putString(TEXT, text);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View page = inflater.inflate(R.layout.message_page, container, false);
            TextView text = page.findViewById(R.id.message_text);
            text.setText(getArguments().getString(TEXT));
            return page;
        }
    }
}
