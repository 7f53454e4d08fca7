/*
 * Binds DetectResult rows to an Android list that has sticky headers. Each row's `result` holds
 * indexes into the `values` labels. Tapping the value text opens a multi-choice dialog. The row's
 * position passes through the `index` field, and the working selection lives in `checkedItems`,
 * which the OK handler copies back into the item before redrawing. Binding a row also colours it
 * by its first chosen label, and may clear the item's photo lists. Photo taps are handed to a
 * GuiseAdapterListener.
 */
package com.ralvilia.buyers.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.widget.BadgeView;
import com.ralvilia.buyers.widget.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

public class GuiseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Row data. Each item's `name` is used both as the row title and as its header key. Its
     * `result` list holds indexes into `values`.
     */
    private DetectResult[] arrays;

    private GuiseAdapterListener listener;
    /**
     * Working selection for the dialog that is currently open. It is rebuilt each time the dialog
     * opens, and both the multi-choice listener and the OK handler write to it.
     */
    private boolean[] checkedItems;
    /**
     * Position of the row whose value text was tapped. resultListener sets it before the dialog
     * opens, and the OK handler writes into `arrays[index]`.
     */
    private int index;
    /**
     * Option labels. Every index stored in a `result` must be below `values.length`, or both the
     * label lookup and the `checkedItems` seeding throw.
     */
    private String[] values;

    public GuiseAdapter(Context act, DetectResult[] arrays, GuiseAdapterListener skeletonAdapterListener) {
        inflater = LayoutInflater.from(act);
        this.arrays = arrays;
        this.mContext = act;
        this.listener = skeletonAdapterListener;
        // The default labels come from a resource array through `GlobalInfo.resources`, not from
        // the passed Context.
        values = GlobalInfo.resources.getStringArray(R.array.guise_select_values);
    }

    public GuiseAdapter(Context act, DetectResult[] arrays, GuiseAdapterListener skeletonAdapterListener, String[] values) {
        inflater = LayoutInflater.from(act);
        this.arrays = arrays;
        this.mContext = act;
        this.listener = skeletonAdapterListener;
        this.values = values;
    }

    @Override
    public int getCount() {
        return arrays.length;
    }

    @Override
    public Object getItem(int position) {
        return arrays[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 弹出Dialog复选框
     */
    private void showAlertMultipleChoiceDialog(DetectResult item, DialogInterface.OnMultiChoiceClickListener listener) {
        // Seeds the selection from the item's current result. For example, result [0] with four
        // labels gives {true, false, false, false}.
        ArrayList<Integer> ints = item.result;
        checkedItems = new boolean[values.length];
        for (int i : ints) checkedItems[i] = true;
        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses `arrays[index]` rather than the `item` parameter, so `index` must still
                // name the tapped row when OK is pressed. Cancel has no listener, so the edited
                // selection is dropped and `result` stays as it was.
                DetectResult item = arrays[index];
                ArrayList<Integer> ints = new ArrayList<Integer>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) ints.add(i);
                }
                // Replaces the list with the checked indexes in ascending order. For example,
                // {false, true, false, true} becomes [1, 3]. notifyDataSetChanged then rebinds the
                // rows, which recolours them through setResult.
                item.result = ints;
                notifyDataSetChanged();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(item.name)
                .setMultiChoiceItems(values, checkedItems, listener)
                .setPositiveButton(R.string.ok, okClickListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_accident_skeleton, null);
            convertView.setTag(viewHolder);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.skeleton_item_title_tv);
            viewHolder.valueTv = (TextView) convertView.findViewById(R.id.skeleton_item_result_tv);
            viewHolder.photoContainer = (LinearLayout) convertView.findViewById(R.id.skeleton_item_photo_container);
            viewHolder.photoFl = (FrameLayout) convertView.findViewById(R.id.skeleton_item_photo_fl);
            viewHolder.photoIv = (ImageView) convertView.findViewById(R.id.skeleton_item_photo_iv);
            // The badge is created only when a row view is first built, and it stays attached to
            // that view's photo frame across recycling.
            viewHolder.badge = new BadgeView(mContext);
            viewHolder.badge.setBackground(9, GlobalInfo.resources.getColor(R.color.deep_red));
            viewHolder.badge.setTargetView(viewHolder.photoFl);
            viewHolder.badge.setBadgeMargin(4);
            viewHolder.photoAddIv = (TextView) convertView.findViewById(R.id.skeleton_item_add_photo_iv);
            // One listener instance serves every row. Each listener finds its row through the view
            // tags that are reset on every bind below.
            viewHolder.valueTv.setOnClickListener(resultListener);
            viewHolder.photoAddIv.setOnClickListener(photoAddListener);
            viewHolder.photoIv.setOnClickListener(editPicListener);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DetectResult item = arrays[position];
        // The tags are set on every bind, so a recycled view reports the item it currently shows
        // and not the one it was built for.
        viewHolder.photoAddIv.setTag(item);
        viewHolder.photoIv.setTag(item);
        // setResult returns true for a regular result. The photo container is therefore shown only
        // when the result is not regular.
        boolean addIvVisible = !setResult(item, viewHolder.valueTv);
        viewHolder.photoContainer.setVisibility(addIvVisible ? View.VISIBLE : View.GONE);
        // Only the first picture is previewed, prefixed with the upload host. The badge shows the
        // total number of pictures.
        if (item.pic_list.size() > 0) {
            viewHolder.photoFl.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(UploadPicUtil.UPYUN_HOST + item.pic_list.get(0), viewHolder.photoIv, R.mipmap.icon_image_loading);
        } else {
            viewHolder.photoFl.setVisibility(View.GONE);
        }
        viewHolder.badge.setBadgeCount(item.pic_list.size());

        viewHolder.titleTv.setText(item.name);
        // resultListener reads this position back to find which row to edit.
        viewHolder.valueTv.setTag(position);
        return convertView;
    }

    /**
     * 多选只能选一个的几个按钮
     */
    private boolean multipleValueOnlyRadio(String value) {
        // These labels are exclusive: picking one of them clears every other choice in the dialog.
        return "正常".equals(value) || "新车无".equals(value) || "丢失".equals(value);
    }

    /**
     * 判断结果是否合格
     */
    private boolean isRegularResult(String value) {
        // "正常" and "新车无" count as regular. "丢失" is exclusive but not regular.
        return "正常".equals(value) || "新车无".equals(value);
    }

    /**
     * 设置转态文字和背景色和小图标
     *
     * @return boolean 是否合格
     */
    private boolean setResult(DetectResult item, TextView tv) {
        // An empty result is set to index 0 inside the item itself, so the default persists beyond
        // this bind.
        if (item.result.size() == 0) item.result.add(0);
        String value = "";
        // Joins the labels with spaces. For example, result [1, 3] shows as values[1] + " " +
        // values[3].
        for (int i : item.result) {
            if (TextUtils.isEmpty(value)) value = values[i];
            else value = value + " " + values[i];
        }
        tv.setText(value);
        boolean flag;
        // Only the first stored index decides the colour. After the OK handler has run, that is
        // the lowest chosen index.
        if (item.result.size() > 0 && !isRegularResult(values[item.result.get(0)])) {
            tv.setBackgroundResource(R.color.deep_red);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_red_cross, 0, R.mipmap.ic_drop_arrow, 0);
            flag = false;
        } else {
            tv.setBackgroundResource(R.color.deep_green);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_blue_yes, 0, R.mipmap.ic_drop_arrow, 0);
            // Binding a regular row empties the item's `pic_list` and `pic_path`, so photos are
            // dropped once a row's result becomes regular again.
            item.pic_list.clear();
            item.pic_path.clear();
            flag = true;
        }
        return flag;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_accident_skeleton_subject, null);
            convertView.setTag(viewHolder);
            viewHolder.title = ((TextView) convertView.findViewById(R.id.skeleton_subject_name_tv));
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }
        DetectResult item = arrays[position];
        viewHolder.title.setText(item.name);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the name's hash. Adjacent rows with the same name share one header, and
        // two different names with equal hashes would also share one.
        return arrays[position].name.hashCode();
    }

    private View.OnClickListener editPicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onPhotoEdit((DetectResult) v.getTag());
        }
    };

    private View.OnClickListener photoAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onPhotoAdd((DetectResult) v.getTag());
        }
    };

    private View.OnClickListener resultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the row before the dialog opens, because the OK handler reads
            // `arrays[index]` later.
            index = (Integer) v.getTag();
            showAlertMultipleChoiceDialog(arrays[index], multipleChoiceListener);
        }
    };

    private DialogInterface.OnMultiChoiceClickListener multipleChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            ListView listView = alertDialog.getListView();
            // Unchecking is allowed unless it would leave nothing checked. In that case the item
            // is re-checked in both the ListView and `checkedItems`, and a toast is shown.
            if (!isChecked) {
                if (listView.getCheckedItemCount() == 0) {
                    listView.setItemChecked(which, true);
                    checkedItems[which] = true;
                    Toast.makeText(mContext, R.string.at_least_choice_one, Toast.LENGTH_LONG).show();
                }
                return;
            }
            String s = values[which];
            // Picking an exclusive label leaves only that label checked. Picking any other label
            // unchecks only the exclusive ones and keeps the other non-exclusive choices.
            if (multipleValueOnlyRadio(s)) {
                for (int i = 0; i < values.length; i++) {
                    listView.setItemChecked(i, i == which);
                    checkedItems[i] = i == which;
                }
            } else {
                for (int i = 0; i < values.length; i++) {
                    if (multipleValueOnlyRadio(values[i])) {
                        listView.setItemChecked(i, false);
                        checkedItems[i] = false;
                    }
                }
            }
        }
    };

    class HeaderViewHolder {
        TextView title;
    }

    class ViewHolder {
        TextView titleTv;
        TextView valueTv;
        View gapView;
        LinearLayout photoContainer;
        FrameLayout photoFl;
        ImageView photoIv;
        TextView photoAddIv;
        BadgeView badge;
    }

    /**
     * Callbacks receive the DetectResult taken from the tapped view's tag. If no listener is set,
     * photo taps are ignored.
     */
    public interface GuiseAdapterListener {
        void onPhotoAdd(DetectResult item);

        void onPhotoEdit(DetectResult item);
    }

}
