/*
 * Shows one person's chat in a list built in code and keeps it current. onCreateView reads the
 * "account" and "anchor" arguments that newInstance stores, builds the list and input bar,
 * registers the incoming-message observer and EventBus, then loads the first page of history;
 * onDestroyView undoes both registrations. Received messages, sent ones and pages of history all
 * go into the one items list through the adapter, and isShown filters each before it is added.
 * Privilege-card events open dialogs, upload his voice through the OSSUtils callback, or reload
 * the newest stored messages.
 */
package com.brileTra.together.mvp.fragment.blackhouse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.session.bean.PrivilegeVoiceBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brileTra.together.R;
import com.brileTra.together.bean.FemaleFeedBackModifyBottomUIBean;
import com.brileTra.together.bean.ModifyPrivilegeChooseUIBean;
import com.brileTra.together.bean.ShowCompletePrivilegeBean;
import com.brileTra.together.bean.ShowPrivilegeChooseBean;
import com.brileTra.together.images.audio.MessageAudioControl;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.brileTra.together.images.viewholder.MsgViewHolderBase;
import com.brileTra.together.images.viewholder.MsgViewHolderCompletePrivilegeMission;
import com.brileTra.together.images.viewholder.MsgViewHolderFemalePrivilege;
import com.brileTra.together.images.viewholder.MsgViewHolderInvitationFriend;
import com.brileTra.together.images.viewholder.MsgViewHolderNoSupport;
import com.brileTra.together.images.viewholder.MsgViewHolderShowPrivilegeRequest2Male;
import com.brileTra.together.images.viewholder.MsgViewHolderSystem;
import com.brileTra.together.images.viewholder.MsgViewHolderTask;
import com.brileTra.together.images.viewholder.MsgViewHolderText;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.chat.PrivilegeChooseDialog;
import com.brileTra.together.widget.chat.PrivilegeCompletedDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The black-house chat with one person: the messages (older pages load when the top is reached,
 * new ones come in as they arrive) shown by the app's own holders, a text box and a send button.
 * The privilege cards ask for their dialogs over EventBus; they are opened and answered here.
 * Arguments: "account" (the other person) and "anchor" (null, or the message the list opens at).
 */
public class MessageFragment extends Fragment {

    /** Key prefix under which the completed-privilege cards keep their message in the app cache. */
    public static String fbMessageKey = "fbMessageKey";

    /**
     * Page size for both loaders. A result of exactly 20 means older history may remain, so
     * fetch-more stays on; any shorter page ends it.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Markers are matched by prefix in getItemViewType. QUIT begins with SYSTEM, so a quit notice
     * is drawn by the system holder and also triggers onPartnerQuit in incomingObserver.
     */
    private static final String SYSTEM = "[[system]]";
    private static final String QUIT = "[[system]][[quit]]";
    private static final String TASK = "[[task]]";
    private static final String INVITATION = "[[invitation]]";
    /** The female-privilege card: sent to her on behalf of the man she chats with. */
    private static final String FEMALE_PRIVILEGE = "[[WF]]";
    /** Takes the upload result once the view is gone, so nothing keeps this fragment alive. */
    private static final OSSUtils.UploadVFinish IGNORE_UPLOAD = new OSSUtils.UploadVFinish() {
        @Override
        public void onUploadVFinish(String url) {
        }

        @Override
        public void onUploadVError(String error) {
        }
    };

    /**
     * The other person's account, used as the P2P session id for sending, loading history and
     * filtering incoming batches.
     */
    private String sessionId;
    /**
     * Null unless the chat was opened at a given message; it only matters for the first history
     * load, while items is empty.
     */
    private IMMessage anchor;
    private RecyclerView recyclerView;
    private MsgAdapter adapter;
    /**
     * Backing list shared with the adapter: fetchMoreComplete puts older pages before it and
     * appendData adds new messages after it, so it stays ordered oldest first.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private EditText input;

    /**
     * The observer gets batches that may hold messages from any chat; only P2P messages of this
     * session that pass isShown are appended.
     */
    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage m : messages) {
                if (sessionId.equals(m.getSessionId()) && m.getSessionType() == SessionTypeEnum.P2P && isShown(m)) {
                    showNew(m);
                    // Checked after showNew, so the quit notice is already in the list when the
                    // activity reacts. The instanceof test skips this when the fragment is hosted
                    // elsewhere.
                    if (m.getContent().startsWith(QUIT) && getActivity() instanceof BlackHouseActivity) {
                        ((BlackHouseActivity) getActivity()).onPartnerQuit();
                    }
                }
            }
        }
    };

    /**
     * The only way arguments get set, and onCreateView reads them without a null check, so create
     * the fragment through this method.
     */
    public static MessageFragment newInstance(String account, IMMessage anchor) {
        Bundle arguments = new Bundle();
        arguments.putString("account", account);
        arguments.putSerializable("anchor", anchor);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sessionId = getArguments().getString("account");
        anchor = (IMMessage) getArguments().getSerializable("anchor");

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        recyclerView = new RecyclerView(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short chat at the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter(recyclerView, items);
        // The adapter asks for more when the top of the list is reached, which loads the next
        // older page.
        adapter.setOnFetchMoreListener(new BaseMultiItemFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                loadOlder();
            }
        });
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 gives the list all the space left above the bar.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The tap is reported to the GrowingIO agent before the message is sent.
                VdsAgent.onClick(this, v);
                sendText();
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Registered here and unregistered in onDestroyView, so messages only arrive while the
        // view and the items list exist.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        EventBus.getDefault().register(this);
        // items is still empty, so this first load starts at the anchor's time or at now.
        loadOlder();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages of the open chat count as read.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, SessionTypeEnum.P2P);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the chatting account so that messages arriving while paused are not counted as
        // read, and stops any voice message still playing.
        NIMClient.getService(MsgService.class).setChattingAccount(null, SessionTypeEnum.None);
        MessageAudioControl.getInstance(getActivity()).stopAudio();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        EventBus.getDefault().unregister(this);
        // A voice upload may still be running; swapping in the empty callback stops its result
        // from sending a card or showing a toast after the view is gone.
        OSSUtils.setmUploadVFinish(IGNORE_UPLOAD);
    }

    /** A woman's privilege card was tapped: she picks the words to send. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPrivilegeChoose(ShowPrivilegeChooseBean bean) {
        // The card's message and the man's id go to the dialog, which sends her choice itself;
        // onModifyPrivilegeChoose then shows it.
        PrivilegeChooseDialog dialog = new PrivilegeChooseDialog(getActivity(), bean.getMessage(), bean.getMaleId());
        VdsAgent.showDialogFragment(dialog, getActivity().getFragmentManager(), "privilegeChoose");
    }

    /** The man tapped her privilege request: he records his answer. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCompletePrivilege(ShowCompletePrivilegeBean bean) {
        PrivilegeCompletedDialog dialog = new PrivilegeCompletedDialog(getActivity(), bean.getMessage());
        VdsAgent.showDialogFragment(dialog, getActivity().getFragmentManager(), "privilegeCompleted");
    }

    /** His recorded voice: uploaded, then sent to her as a completed-privilege card. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivilegeVoice(PrivilegeVoiceBean bean) {
        final IMMessage request = bean.getMessage();
        // An event without the request message has nothing to answer, so nothing is uploaded.
        if (request == null) {
            return;
        }
        // The callback is set before the upload starts so the result reaches it. On success it
        // sends the card; on failure the error text is shown as a toast.
        OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
            @Override
            public void onUploadVFinish(String url) {
                sendPrivilegeVoice(request, url);
            }

            @Override
            public void onUploadVError(String error) {
                ToastUtils.showToast(getActivity(), error);
            }
        });
        OSSUtils.uploadV(getActivity(), bean.getVoiceUrl());
    }

    /** A dialog or card marked a message and sent a reply itself: show both. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyPrivilegeChoose(ModifyPrivilegeChooseUIBean bean) {
        // The dialog or card sent its message outside this fragment, so it is pulled from storage
        // rather than appended here.
        loadNewest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFemaleFeedBack(FemaleFeedBackModifyBottomUIBean bean) {
        loadNewest();
    }

    /**
     * The card repeats her request's fields (maleId, word) with the voice added; the request is
     * marked done so it no longer opens the recorder.
     */
    private void sendPrivilegeVoice(IMMessage request, String voiceUrl) {
        // Drops the request's prefix and parses the JSON that follows. For content of
        // FEMALE_SEND_PRI_CONTENT_PRE + {"maleId":…,"word":…}, the card becomes
        // MALE_FEEDBACK_PRI_PRE + {"maleId":…,"word":…, VOICEURL_KEY: url}.
        JSONObject json = JSON.parseObject(request.getContent().substring(Constants.FEMALE_SEND_PRI_CONTENT_PRE.length()));
        json.put(Constants.VOICEURL_KEY, voiceUrl);
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P,
                Constants.MALE_FEEDBACK_PRI_PRE + json.toJSONString());
        // The notification shows the label string, not the JSON body.
        message.setPushContent(getString(R.string.female_privilege_label));
        send(message);

        // Keeps any local extension the request already has and adds the done flag to it.
        // updateIMMessage stores the flag, and the redraw lets the request card see it.
        Map<String, Object> extension = request.getLocalExtension();
        if (extension == null) {
            extension = new HashMap<>();
        }
        extension.put(Constants.MALE_DONE_PRIVILEGE_EXTKEY, Constants.MALE_DONE_PRIVILEGE_EXTVALUE);
        request.setLocalExtension(extension);
        NIMClient.getService(MsgService.class).updateIMMessage(request);
        adapter.notifyDataSetChanged();
    }

    /**
     * The page of history before the oldest message shown; when none is, the page up to the anchor
     * (itself included) or up to now.
     */
    private void loadOlder() {
        // Paging is keyed on a message: the oldest one shown, or an empty message that carries
        // only the session and a time.
        IMMessage from = items.isEmpty()
                ? MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P,
                anchor != null ? anchor.getTime() : System.currentTimeMillis())
                : items.get(0);
        NIMClient.getService(MsgService.class).pullMessageHistory(from, PAGE_SIZE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        List<IMMessage> older = new ArrayList<>();
                        if (result != null) {
                            for (IMMessage m : result) {
                                if (isShown(m)) {
                                    older.add(m);
                                }
                            }
                        }
                        // The history comes newest first; the list shows oldest first.
                        Collections.reverse(older);
                        // More is judged on the raw result, before filtering. For example, 20
                        // returned with 3 hidden adds 17 and keeps fetch-more on.
                        adapter.fetchMoreComplete(older, result != null && result.size() == PAGE_SIZE);
                    }
                });
    }

    /** Adds the latest stored messages not shown yet (those sent by a dialog or card) and redraws. */
    private void loadNewest() {
        // Always starts at now, so only the 20 latest stored messages are looked at.
        IMMessage now = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).pullMessageHistory(now, PAGE_SIZE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // Messages are matched by uuid. For example, if a dialog sent 2 messages
                        // and 18 of the 20 pulled are already shown, only the 2 new ones are
                        // appended.
                        Set<String> shown = new HashSet<>();
                        for (IMMessage m : items) {
                            shown.add(m.getUuid());
                        }
                        List<IMMessage> newer = new ArrayList<>();
                        if (result != null) {
                            for (IMMessage m : result) {
                                if (!shown.contains(m.getUuid()) && isShown(m)) {
                                    newer.add(m);
                                }
                            }
                        }
                        // The result comes newest first; reversing it keeps the appended messages
                        // in time order.
                        Collections.reverse(newer);
                        for (IMMessage m : newer) {
                            showNew(m);
                        }
                        // A full redraw, so cards whose local extension changed are rebound as
                        // well.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Team notices have no holder; her privilege card and her request are only shown to the one
     * who receives them (the sender sees the card switch to "sent" instead).
     */
    private static boolean isShown(IMMessage message) {
        String content = message.getContent();
        // Both the adapter's prefix checks and the filters here call content methods, so a message
        // with null content is never added.
        if (content == null || message.getMsgType() == MsgTypeEnum.notification) {
            return false;
        }
        boolean out = message.getDirect() == MsgDirectionEnum.Out;
        // For example, an outgoing "[[WF]]…" is hidden, while the same card received is shown.
        // Other outgoing messages are always shown.
        return !(out && (content.startsWith(FEMALE_PRIVILEGE) || content.startsWith(Constants.FEMALE_SEND_PRI_CONTENT_PRE)));
    }

    private void sendText() {
        String text = input.getText().toString();
        // Input that is only whitespace is ignored; any other text is sent as typed, spaces
        // included.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        send(MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text));
        input.setText("");
    }

    private void send(IMMessage message) {
        // false marks this as a first send rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The message is shown at once. The receive observer handles incoming messages only, so it
        // does not add the message a second time.
        showNew(message);
    }

    private void showNew(IMMessage message) {
        adapter.appendData(message);
        // Scrolls to the message just appended, the last item.
        recyclerView.scrollToPosition(items.size() - 1);
    }

    /**
     * Picks each message's holder by the marker its content starts with, the one the holder strips;
     * a marker this version doesn't know, or a message that is not text, shows the upgrade note.
     */
    private static class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.Holder> {
        /** The time shows above a message sent five minutes or more after the one before it. */
        private static final long SHOW_TIME_GAP = 5 * 60 * 1000;

        /**
         * View-type ids are used only between getItemViewType and onCreateViewHolder.
         */
        private static final int TYPE_TEXT = 0;
        private static final int TYPE_SYSTEM = 1;
        private static final int TYPE_TASK = 2;
        private static final int TYPE_INVITATION = 3;
        private static final int TYPE_FEMALE_PRIVILEGE = 4;
        private static final int TYPE_REQUEST_TO_MALE = 5;
        private static final int TYPE_COMPLETE_MISSION = 6;
        private static final int TYPE_NO_SUPPORT = 7;

        MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
            super(recyclerView, data);
        }

        @Override
        public int getItemViewType(int position) {
            IMMessage message = getItem(position);
            String content = message.getContent();
            // Non-text messages are caught first. After that the checks run in this order and the
            // first matching prefix wins.
            if (message.getMsgType() != MsgTypeEnum.text) {
                return TYPE_NO_SUPPORT;
            } else if (content.startsWith(SYSTEM)) {
                return TYPE_SYSTEM;
            } else if (content.startsWith(TASK)) {
                return TYPE_TASK;
            } else if (content.startsWith(INVITATION)) {
                return TYPE_INVITATION;
            } else if (content.startsWith(FEMALE_PRIVILEGE)) {
                return TYPE_FEMALE_PRIVILEGE;
            } else if (content.startsWith(Constants.FEMALE_SEND_PRI_CONTENT_PRE)) {
                return TYPE_REQUEST_TO_MALE;
            } else if (content.startsWith(Constants.MALE_FEEDBACK_PRI_PRE)) {
                return TYPE_COMPLETE_MISSION;
            } else if (content.startsWith("[[") && !content.startsWith("[[img]]") && !content.startsWith("[[voice]]")) {
                return TYPE_NO_SUPPORT;
            }
            return TYPE_TEXT;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            MsgViewHolderBase item;
            switch (viewType) {
                case TYPE_SYSTEM:
                    item = new MsgViewHolderSystem(this);
                    break;
                case TYPE_TASK:
                    item = new MsgViewHolderTask(this);
                    break;
                case TYPE_INVITATION:
                    item = new MsgViewHolderInvitationFriend(this);
                    break;
                case TYPE_FEMALE_PRIVILEGE:
                    item = new MsgViewHolderFemalePrivilege(this);
                    break;
                case TYPE_REQUEST_TO_MALE:
                    item = new MsgViewHolderShowPrivilegeRequest2Male(this);
                    break;
                case TYPE_COMPLETE_MISSION:
                    item = new MsgViewHolderCompletePrivilegeMission(this);
                    break;
                case TYPE_NO_SUPPORT:
                    item = new MsgViewHolderNoSupport(this);
                    break;
                default:
                    item = new MsgViewHolderText(this);
                    break;
            }
            // The Holder pairs the created view with the MsgViewHolderBase that binds it, because
            // convert needs that object.
            return new Holder(item.create(parent), item);
        }

        @Override
        protected void convert(Holder holder, IMMessage message, int position) {
            // The first message always shows its time. Previous at t and this at t + 300000 ms
            // shows it; t + 299999 does not.
            boolean showTime = position == 0 || message.getTime() - getItem(position - 1).getTime() >= SHOW_TIME_GAP;
            holder.item.convert(message, showTime);
        }

        static class Holder extends RecyclerView.ViewHolder {
            final MsgViewHolderBase item;

            Holder(View view, MsgViewHolderBase item) {
                super(view);
                this.item = item;
            }
        }
    }
}
