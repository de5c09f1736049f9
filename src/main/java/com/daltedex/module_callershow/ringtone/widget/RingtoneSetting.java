/*
 * Builds a bottom dialog where the user picks which ringtone slots a ring applies to, plus static
 * helpers that apply a ring file to one slot or open a web page for the tone slot. The constructor
 * seeds one Choice per slot from a RingInfo and hands them to ChoiceAdapter. Each row tap flips
 * its Choice and the matching RingInfo flag, then enables or disables the confirm button depending
 * on whether any flag is still set. Confirm passes that same mutated RingInfo to OnChoiceAction
 * and dismisses. Call show() after construction; close() dismisses the dialog, which fires the
 * caller's dismiss listener.
 */
package com.daltedex.module_callershow.ringtone.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.RingColorWebActivity;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.iflytek.lib.localringset.b.b;

import java.util.ArrayList;
import java.util.List;

public class RingtoneSetting {
    /**
     * Slot type codes stored in Choice.type and matched by the row click switch to pick which
     * RingInfo flag to write.
     */
    public static final int RINGTONE_CALL = 0;
    public static final int RINGTONE_SMS = 1;
    public static final int RINGTONE_ALARM = 2;
    public static final int RINGTONE_TONE = 4;
    public static final String KEY_RINGTONE_SET_TIMES_TODAY = "KEY_RINGTONE_SET_TIMES_TODAY";
    public static final String KEY_RINGTONE_TONE = "RINGTONE_TONE";
    public static final String KEY_RINGTONE_CALL = "RINGTONE_CALL";
    public static final String KEY_RINGTONE_SMS = "RINGTONE_SMS";
    public static final String KEY_RINGTONE_ALARM = "RINGTONE_ALARM";

    public static final String KEY_SHOW_DIALOG_BEFORE_RINGTONE_SET_TIMES_TODAY = "KEY_SHOW_DIALOG_BEFORE_RINGTONE_SET_TIMES_TODAY";

    public static final int COUNT_UNLOCK_RINGTONE_SET_TIMES_TODAY = 2;
    private static final String TAG = "RingtoneSetting";
    /**
     * Created once in the constructor; show and close only display and dismiss this instance.
     */
    private CustomDialog dialog;
    private List<Choice> choiceList = new ArrayList<>();
    private OnChoiceAction action;
    private Context context;
    /**
     * Shared with the caller, not copied: row taps write straight into its flags and confirm hands
     * this same object back.
     */
    private RingInfo ringInfo;

    public RingtoneSetting(final Context context, final RingInfo ringInfo, OnChoiceAction action,
                           DialogInterface.OnDismissListener onDismissListener,
                           DialogInterface.OnCancelListener onCancelListener) {
        this.context = context;
        this.action = action;
        this.ringInfo = ringInfo;
        View root = LayoutInflater.from(context).inflate(R.layout.cs_layout_set_ringtone_list, null);
        TextView close = root.findViewById(R.id.close);
        close.setText("G");
        close.setTypeface(TouchPalTypeface.ICON1_V6);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        dialog = new CustomDialog(context, DimentionUtil.dp2px(250), root, R.style.CSBottomDialog);
        // A touch outside cancels the dialog, which runs the caller's cancel listener and then its
        // dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnDismissListener(onDismissListener);
        final TextView confirm = root.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stat is recorded before the callback, so it is counted even if onSelect
                // throws.
                StatRecorder.record("path_matrix_show_caller", "confirm_ringtone_list_dialog", 1);
                // With no action the confirm button still closes the dialog, so the selection is
                // simply dropped.
                if (action != null) {
                    action.onSelect(ringInfo);
                }
                close();
            }
        });
        choiceList.clear();
        // Guarantees at least one row starts selected. For example, RingInfo(id, false, false,
        // false, false) gets callStatus true, so the call row shows the yes icon and the caller's
        // object is already changed before any tap.
        if (!ringInfo.isInUse()) {
            ringInfo.callStatus = true;
        }
        choiceList.add(new Choice(RINGTONE_CALL, "来电铃声",
                R.drawable.ringtone_set_call, ringInfo.callStatus));
        choiceList.add(new Choice(RINGTONE_SMS, "短信铃声",
                R.drawable.ringtone_set_sms, ringInfo.smsStatus));
        choiceList.add(new Choice(RINGTONE_ALARM, "闹钟铃声",
                R.drawable.ringtone_set_alarm, ringInfo.alarmStatus));
        ringInfo.supportTone();
        // The adapter reports, after every tap, whether any slot remains set, and these callbacks
        // restyle the confirm button to match.
        ChoiceAdapter adapter = new ChoiceAdapter(context, R.layout.cs_ringtone_set_item, choiceList, new OnItemStatusChanged() {
            @Override
            public void onChanged(int position, boolean status) {

            }

            @Override
            public void onNoneSelected() {
                confirm.setBackgroundResource(R.drawable.cs_bg_disable_btn);
                confirm.setTextColor(Color.parseColor("#F3783F"));
                // Making confirm unclickable keeps it from returning a RingInfo where isInUse() is
                // false.
                confirm.setClickable(false);
            }

            @Override
            public void onSelected() {
                confirm.setBackgroundResource(R.drawable.cs_bg_request_permission_start);
                confirm.setTextColor(confirm.getContext().getResources().getColor(R.color.white));
                confirm.setClickable(true);
            }
        });
        ListView listView = root.findViewById(R.id.set_list);
        listView.setAdapter(adapter);
    }

    /**
     * Each set helper forwards its four arguments, with a fixed true flag, to one method of the
     * local ring-set library; only the chosen method differs between them.
     */
    public static void setNotify(Context context, String ringPath, String ringId, b callback) {
        com.iflytek.lib.localringset.c.b.d(context, ringPath, ringId, true, callback);
    }

    public static void setAlarm(Context context, String ringPath, String ringId, b callback) {
        com.iflytek.lib.localringset.c.b.b(context, ringPath, ringId, true, callback);
    }

    public static void setSms(Context context, String ringPath, String ringId, b callback) {
        TLog.i(TAG, "setSms");
        com.iflytek.lib.localringset.c.b.c(context, ringPath, ringId, true, callback);
    }

    public static void setRing(Context context, String ringPath, String ringId, b callback) {
        com.iflytek.lib.localringset.c.b.a(context, ringPath, ringId, true, callback);
    }

    /**
     * Returns null unless the ring id carries the tone prefix; otherwise the prefix-stripped id is
     * formatted into the page address.
     */
    private static String getH5UrlForTone(RingInfo ringInfo) {
        if (ringInfo.supportTone()) {
            return String.format("https://iring.diyring.cc/friend/%s?wno=%s#login",
                    "YOUR_TONE_APP_KEY", ringInfo.getToneSupportedId());
        }
        return null;
    }

    /**
     * The context must be an Activity or the cast throws; the web page's result comes back through
     * that Activity's onActivityResult with requestCode.
     */
    public static void gotoToneSetting(Context context, RingInfo ringInfo, int requestCode) {
        String url = getH5UrlForTone(ringInfo);
        // TextUtils.isEmpty also catches the null from an unsupported ring, so nothing is launched
        // or recorded in that case.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, RingColorWebActivity.class);
        intent.putExtra(RingColorWebActivity.RING_COLOR_URL, url);
        ((Activity) context).startActivityForResult(intent, requestCode);
        StatRecorder.record("path_matrix_show_caller", "set_ring_type", "tone");
    }

    public void show() {
        dialog.show();
        StatRecorder.record("path_matrix_show_caller", "show_set_ringtone_list_dialog", 1);
    }

    public void close() {
        dialog.dismiss();
    }

    interface OnItemStatusChanged {
        void onChanged(int index, boolean selected);

        void onNoneSelected();

        void onSelected();
    }

    /**
     * Inner class, so it reads the outer context and ringInfo directly, and its taps change the
     * same RingInfo the confirm button returns.
     */
    class ChoiceAdapter extends ArrayAdapter<Choice> {
        int resId;
        List<Choice> choices;
        OnItemStatusChanged onItemStatusChanged;

        ChoiceAdapter(Context context, int id, List<Choice> data, OnItemStatusChanged itemStatusChanged) {
            super(context, id, data);
            resId = id;
            choices = data;
            onItemStatusChanged = itemStatusChanged;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Choice choice = choices.get(position);
            View root = convertView;
            VH vh;
            // A fresh row is inflated and its views cached in a VH tag only when no recycled view
            // is offered; recycled rows reuse the cached lookups.
            if (convertView == null) {
                root = LayoutInflater.from(context).inflate(resId, null);
                vh = new VH();
                vh.title = root.findViewById(R.id.name);
                vh.status = root.findViewById(R.id.status);
                root.setTag(vh);
            } else {
                vh = (VH) root.getTag();
            }
            // Every field is rebound on each call because a recycled row may still show another
            // Choice's title, icon and status.
            vh.title.setText(choice.title);
            vh.title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(choice.icon), null, null, null);
            vh.status.setImageResource(choice.status ? R.drawable.ringtone_set_yes : R.drawable.ringtone_set_no);
            final VH finalVh = vh;
            // The listener is replaced on each bind so a recycled row toggles the Choice now at
            // this position, not the one it showed before.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Choice holds the row's displayed state, and the switch mirrors it into
                    // the RingInfo flag for the same slot so both stay equal.
                    choice.status = !choice.status;
                    switch (choice.type) {
                        case RINGTONE_CALL:
                            ringInfo.callStatus = choice.status;
                            break;
                        case RINGTONE_SMS:
                            ringInfo.smsStatus = choice.status;
                            break;
                        case RINGTONE_ALARM:
                            ringInfo.alarmStatus = choice.status;
                            break;
                        case RINGTONE_TONE:
                            ringInfo.toneStatus = choice.status;
                            break;
                    }
                    finalVh.status.setImageResource(choice.status ? R.drawable.ringtone_set_yes : R.drawable.ringtone_set_no);
                    // Decided from all four RingInfo flags, not from this row alone. Example: only
                    // call set, tap call, callStatus becomes false, isInUse() is false, and
                    // confirm is disabled.
                    if (!ringInfo.isInUse()) {
                        onItemStatusChanged.onNoneSelected();
                    } else {
                        onItemStatusChanged.onSelected();
                    }
                    // Only a switch to on is recorded, with the slot type code as the value;
                    // turning a slot off sends nothing.
                    if (choice.status) {
                        StatRecorder.record("path_matrix_show_caller",
                                "select_set_ringtone_list_dialog", choice.type);
                    }
                }
            });
            return root;
        }

        class VH {
            TextView title;
            ImageView status;
        }
    }

    /**
     * One selectable row. status is mutable and toggled in place by the adapter, so the list
     * always reflects the latest taps.
     */
    public static class Choice {
        int type;
        String title;
        int icon;
        boolean status;

        Choice(int type, String title, int icon, boolean status) {
            this.type = type;
            this.title = title;
            this.icon = icon;
            this.status = status;
        }
    }

    public interface OnChoiceAction {
        void onSelect(RingInfo ringInfo);
    }

    /**
     * Ring id plus one flag per slot; the dialog edits these flags directly and the caller reads
     * them back through the getters after confirm.
     */
    public static class RingInfo {
        String ringId;
        boolean callStatus;
        boolean smsStatus;
        boolean alarmStatus;
        boolean toneStatus;

        public RingInfo(String id, boolean call, boolean sms, boolean alarm, boolean tone) {
            ringId = id;
            callStatus = call;
            smsStatus = sms;
            alarmStatus = alarm;
            toneStatus = tone;
        }

        /**
         * ringId must be non-null, or startsWith throws. The prefix check is case-sensitive, so an
         * id like "XF12" is not supported.
         */
        public boolean supportTone() {
            return ringId.startsWith("xf");
        }

        public String getToneSupportedId() {
            // Strips the prefix only when it is present. Example: "xf123" gives "123"; an id
            // without the prefix gives null.
            return supportTone() ? ringId.substring("xf".length()) : null;
        }

        public String getRingId() {
            return ringId;
        }

        public boolean isCallStatus() {
            return callStatus;
        }

        public boolean isSmsStatus() {
            return smsStatus;
        }

        public boolean isAlarmStatus() {
            return alarmStatus;
        }

        public boolean isToneStatus() {
            return toneStatus;
        }

        /**
         * True when at least one slot is set; both the confirm button state and the constructor's
         * default rely on this check.
         */
        public boolean isInUse() {
            return callStatus || smsStatus || alarmStatus || toneStatus;
        }

        @Override
        public String toString() {
            return "RingInfo{" +
                    "ringId='" + ringId + '\'' +
                    ", callStatus=" + callStatus +
                    ", smsStatus=" + smsStatus +
                    ", alarmStatus=" + alarmStatus +
                    ", toneStatus=" + toneStatus +
                    '}';
        }
    }
}
