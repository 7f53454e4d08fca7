/*
 * Renders one inspection item into its row and edits its answers through dialogs.
 * initDetectItemView reads the item's result indices and shows the matching option texts. It
 * colours the result red or green, shows photo controls when a flagged answer needs a photo, and
 * wires the clicks. The dialog methods replace DetectResult.result, call initDetectItemView again
 * to redraw the same row, and set hasModify. DetectItem's view, option values, result list and
 * photo lists are shared state read and changed in place, and photo adding and editing are handed
 * to detectItem.listener.
 */
package com.ralvilia.buyers.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;

import java.util.ArrayList;

public class DetectItemViewUpdater {
    public static void initDetectItemView(final DetectItem detectItem) {

        final LinearLayout convertView = detectItem.convertView;
        final String subName = detectItem.subName;
        final DetectResult dr = detectItem.item;
        final String[] values = detectItem.values;
        dr.name = subName;
        TextView tv = (TextView) convertView.findViewById(R.id.skeleton_item_title_tv);
        tv.setText(subName);
        TextView resultTv = (TextView) convertView.findViewById(R.id.skeleton_item_result_tv);
        LinearLayout llPhotoContainer = (LinearLayout) convertView.findViewById(R.id.skeleton_item_photo_container);
        FrameLayout flPhoto = (FrameLayout) convertView.findViewById(R.id.skeleton_item_photo_fl);
        ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.skeleton_item_photo_iv);
        TextView tvAddPhoto = (TextView) convertView.findViewById(R.id.skeleton_item_add_photo_iv);
        TextView tvPhotoCount = (TextView) convertView.findViewById(R.id.skeleton_item_photo_count_tv);
        // An empty result is filled with index 0, so the first option is shown and stored as the
        // default; this changes the item's result list itself.
        if ( dr.result.size() == 0) {
            dr.result.add(0);
        }
        String rs = "";
        // Option texts are joined with single spaces in result order; for example, result [1, 3]
        // shows values[1] + " " + values[3], and each index must lie inside values.
        for ( int j : dr.result) {
            if (TextUtils.isEmpty(rs)) {
                rs = values[j];
            } else {
                rs += " " + values[j];
            }
        }
        resultTv.setText(rs);

        llPhotoContainer.setVisibility(View.GONE);
        boolean isShow = false;
        // Only the first stored index decides the colour. A non-zero first index counts as
        // abnormal and turns red, while a list starting with 0, such as [0, 2], takes the green
        // branch.
        if (dr.result.size() > 0 && dr.result.get(0) != 0) {
            resultTv.setBackgroundResource(R.color.deep_red);
            resultTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_red_cross, 0, R.mipmap.ic_drop_arrow, 0);
            // The photo area opens only if some chosen index is at or above photoIndex. For
            // example, photoIndex 3 with result [1, 4] shows it, while [1, 2] keeps it hidden.
            if (detectItem.needPhoto) {
                for ( int j : dr.result) {
                    if (j >= detectItem.photoIndex) {
                        isShow = true;
                        break;
                    }
                }

                llPhotoContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);

            }
        } else {
            resultTv.setBackgroundResource(R.color.deep_green);
            resultTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_blue_yes, 0, R.mipmap.ic_drop_arrow, 0);
            // A normal answer drops any photos already attached to the item.
            dr.pic_path.clear();
            dr.pic_list.clear();
        }

        // isShow is still false on the green path and when needPhoto is false, so the thumbnail
        // frame stays hidden there.
        if (dr.pic_list.size() > 0 && detectItem.needPhoto && isShow) {
            flPhoto.setVisibility(View.VISIBLE);
            tvPhotoCount.setText("" + dr.pic_list.size());
            if (dr.pic_list != null) {
                // Shows the count and loads the first stored path prefixed with UPYUN_HOST, with a
                // loading placeholder.
                ImageUtils.loadImage(UploadPicUtil.UPYUN_HOST +dr.pic_list.get(0), ivPhoto, R.mipmap.icon_image_loading);
            } else {
                Bitmap bitmap = Util.getimage(dr.pic_path.get(0), 300, 300);
                if (bitmap == null) {
                    ivPhoto.setImageResource(R.mipmap.icon_image_loading);
                } else {
                    ivPhoto.setImageBitmap(bitmap);
                }
            }

        } else {
            flPhoto.setVisibility(View.GONE);
        }
        // Any mode other than 0 opens the single-choice list.
        if (detectItem.mode == 0) { // 多选模式
            resultTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertMultipleChoiceDialog(detectItem);
                }
            });
        } else {
            resultTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertSingleChoiceDialog(detectItem);
                }
            });
        }
        // Photo taps are forwarded to detectItem.listener and ignored when it is null.
        tvAddPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detectItem.listener != null) {
                    detectItem.listener.onPhotoAdd(detectItem);
                }
            }
        });

        ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detectItem.listener != null) {
                    detectItem.listener.onPhotoEdit(detectItem);
                }
            }
        });

    }

    public static void showAlertSingleChoiceDialog(final DetectItem detectItem) {
        AlertDialog alert = new ZAlertDialog.Builder(detectItem.context)
        .setTitle(detectItem.subName)
        .setItems(detectItem.values, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap replaces the whole result with the one tapped index and redraws the row
                // before hasModify is set.
                ArrayList<Integer> list = new ArrayList<>();
                list.add(which);
                detectItem.item.result = list;
                DetectItemViewUpdater.initDetectItemView(detectItem);
                detectItem.hasModify = true;
            }
        }).create();
        alert.show();
    }

    private static boolean multipleValueOnlyRadio(String value) {
        // 如果选中的结果是正常, 新车无, 丢失时则相当于Radio
        return "正常".equals(value) || "新车无".equals(value) || "丢失".equals(value);
    }

    public static void showAlertMultipleChoiceDialog(final DetectItem detectItem) {
        final DetectResult dr = detectItem.item;
        final String[] values = detectItem.values;
        final ArrayList<Integer> list = dr.result;
        // Seeds the check boxes from the stored indices; an index at or past values.length throws.
        final boolean[] checkedItems = new boolean[values.length];
        for (int j : list) {
            checkedItems[j] = true;
        }

        // On OK the result is rebuilt from checkedItems in ascending index order, so the lowest
        // checked index becomes result.get(0), the one initDetectItemView uses for the colour.
        // Cancel has no handler, so the stored result stays as it was and the edited checkedItems
        // array is dropped until the next open rebuilds it.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                int size = checkedItems.length;
                for (int i = 0; i < size; i++) {
                    if (checkedItems[i]) {
                        list.add(i);
                    }
                }
                dr.result = list;
                initDetectItemView(detectItem);
                detectItem.hasModify = true;
            }
        };
        // The title uses dr.name, which initDetectItemView sets to subName.
        new AlertDialog.Builder(detectItem.context)
                .setTitle(dr.name)
                .setMultiChoiceItems(values, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        // setItemChecked changes only the list view, so each change below is also
                        // written into checkedItems, which the OK handler reads.
                        ListView listView = ((AlertDialog) dialog).getListView();
                        if (!isChecked) {
                            // 当选项被用户取消，判断是否已无选中项
                            // 如果是，将被取消的重新设置为选中状态
                            int cnt = listView.getCheckedItemCount();
                            // Unchecking the last checked option re-checks it and shows a toast,
                            // so the dialog never leaves zero options selected.
                            if (cnt == 0) {
                                listView.setItemChecked(which, true);
                                checkedItems[which] = true;
                                Toast.makeText(detectItem.context, R.string.at_least_choice_one, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else if (multipleValueOnlyRadio(values[which])) {
                            // 如果用户单击的是"正常", "丢失", "新车无"
                            // 则相当于单选过程
                            for (int i = 0; i < values.length; i++) {
                                // Example: with values [正常, A, B] and A, B checked, tapping 正常
                                // leaves only 正常 checked.
                                boolean sel = (i == which);
                                listView.setItemChecked(i, sel);
                                checkedItems[i] = sel;
                            }
                        } else {
                            // 否则(选择其它选项)时
                            // 将之前的"正常", "丢失", "新车无"取消掉
                            for (int i = 0; i < values.length; i++) {
                                // Example: with 正常 checked, tapping A unchecks 正常 and leaves A
                                // checked.
                                if (multipleValueOnlyRadio(values[i])) {
                                    listView.setItemChecked(i, false);
                                    checkedItems[i] = false;
                                }
                            }
                        }
                    }

                })
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
