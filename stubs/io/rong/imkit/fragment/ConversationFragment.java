// Stand-in for the Rong IM kit's ConversationFragment (io.rong.imkit.fragment): the chat of the
// conversation given by setUri (rong://<package>/conversation/<type>?targetId=..), else by its
// activity's extras "conversationType", "targetId" (both as RongIM puts them): the messages, each
// drawn by the template registered for its type (centred, or left for others' and right for one's
// own), and an input bar to send text, a picture or a voice clip.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationFragment extends Fragment {
    private static final int PICK_IMAGE = 1;

    private Conversation.ConversationType mType;
    private String mTargetId;
    private final List<Message> mMessages = new ArrayList<>();
    private BaseAdapter mAdapter;
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private long mVoiceStart;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        mType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter(RongIM.EXTRA_TARGET_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mTargetId == null) {
            Intent intent = getActivity().getIntent();
            mType = Conversation.ConversationType.valueOf(
                    intent.getStringExtra(RongIM.EXTRA_CONVERSATION_TYPE).toUpperCase(Locale.US));
            mTargetId = intent.getStringExtra(RongIM.EXTRA_TARGET_ID);
        }

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        list.setDivider(null);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter = new MessageAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = mMessages.get(position);
                IContainerItemProvider.MessageProvider p = template(m);
                if (p != null) {
                    p.onItemClick((View) view.getTag(), position, m.getContent(), new UIMessage(m));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = mMessages.get(position);
                IContainerItemProvider.MessageProvider p = template(m);
                if (p != null) {
                    p.onItemLongClick((View) view.getTag(), position, m.getContent(), new UIMessage(m));
                }
                return p != null;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // The input bar is a row of plain buttons in this stub, unlike the kit's input bar, which
        // also offers an emoji board and a plugin panel.
        LinearLayout bar = new LinearLayout(getActivity());
        final Button image = new Button(getActivity());
        image.setText("图片");
        final Button voice = new Button(getActivity());
        voice.setText("语音");
        final EditText input = new EditText(getActivity());
        Button send = new Button(getActivity());
        send.setText("发送");
        bar.addView(image);
        bar.addView(voice);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().length() > 0) {
                    send(TextMessage.obtain(text));
                    input.setText("");
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        // In this stub one tap starts recording and a second tap stops it and sends the clip,
        // unlike the kit, where the voice button records while it is held down and sends on
        // release.
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    startRecording();
                    voice.setText(mRecorder != null ? "停止" : "语音");
                } else {
                    stopRecording();
                    voice.setText("语音");
                }
            }
        });
        return root;
    }

    private void startRecording() {
        mVoiceFile = new File(getActivity().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mVoiceStart = System.currentTimeMillis();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(getActivity(), "无法录音", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        int seconds = (int) Math.max(1, (System.currentTimeMillis() - mVoiceStart + 500) / 1000);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded; the clip is still sent with its length
        }
        mRecorder.release();
        mRecorder = null;
        send(VoiceMessage.obtain(Uri.fromFile(mVoiceFile), seconds));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            send(ImageMessage.obtain(data.getData(), data.getData()));
        }
    }

    private void send(MessageContent content) {
        RongIMClient.getInstance().sendMessage(mType, mTargetId, content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发送失败: " + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addOnChangeListener(mRefresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeOnChangeListener(mRefresh);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        super.onPause();
    }

    private void refresh() {
        RongIMClient client = RongIMClient.getInstance();
        client.clearMessagesUnreadStatus(mType, mTargetId);
        mMessages.clear();
        // This stub loads every stored message of the conversation on each refresh, unlike the
        // kit, which loads history in pages as the user scrolls up.
        mMessages.addAll(client.getLatestMessages(mType, mTargetId, Integer.MAX_VALUE));
        mAdapter.notifyDataSetChanged();
    }

    private static IContainerItemProvider.MessageProvider template(Message m) {
        return RongContext.getInstance().getMessageTemplate(m.getContent().getClass());
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMessages.get(position).getMessageId();
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message m = mMessages.get(position);
            IContainerItemProvider.MessageProvider p = template(m);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            if (p == null) {
                row.setTag(row);
                return row;
            }
            ProviderTag tag = p.getClass().getAnnotation(ProviderTag.class);
            boolean mine = m.getMessageDirection() == Message.MessageDirection.SEND;
            row.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
            // Beside others' messages this stub shows a text label with the sender's name, unlike
            // the kit, which shows the sender's portrait image there.
            if (tag.showPortrait() && !tag.centerInHorizontal() && !mine) {
                UserInfo sender = RongContext.getInstance().getUserInfo(m.getSenderUserId());
                TextView name = new TextView(parent.getContext());
                name.setText(sender != null && sender.getName() != null ? sender.getName() : m.getSenderUserId());
                row.addView(name);
            }
            FrameLayout holder = new FrameLayout(parent.getContext());
            View item = p.newView(parent.getContext(), holder);
            holder.addView(item);
            row.addView(holder);
            p.bindView(item, position, m.getContent(), new UIMessage(m));
            row.setTag(item);
            return row;
        }
    }
}
