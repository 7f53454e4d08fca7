/*
 * Shows inspection items (Detection) under sticky headers grouped by each item's header text; each
 * row has a result label that can open a choice dialog, and some rows also have a text input. A
 * value-type bitmask picks the behavior: bits 0x10, 8 and 4 open a single-choice list, bit 2 opens
 * a multi-choice list, and bit 1 shows the input. A click stores the row position in the shared
 * index field, which the dialog listeners read to write the choice back, redraw and report through
 * EngineManualAdapterListener. Typed text goes through CustomTextWatcher.
 */
package com.ralvilia.buyers.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.L;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.Detection;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

public class EngineManualAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private LayoutInflater inflater;
	public ArrayList<Detection> array;
	/**布局计算**/
	private int minWidth = 0;
	private Context mContext;
	//当前输入项的索引
	private int index;
	/**
	 * True only while getView sets the input text, so CustomTextWatcher does not move focus for
	 * that change.
	 */
	private boolean binding;
	private EngineManualAdapterListener listener;
	//对话框的选不选
	private boolean[] checkedItems;
	/**
	 * which is the position of the tapped option in the item's string array and becomes the stored
	 * value; tapping the third option stores 2.
	 */
	private DialogInterface.OnClickListener singleChoiceListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Detection detection = array.get(index);
			detection.setValue(which);
			notifyDataSetChanged();
			if(listener != null){
				listener.onResult(index, which);
			}		
		}
	};
	/**
	 * Options for which multipleValueOnlyRadio is true exclude all others. With options 0 and 1
	 * ordinary and option 2 exclusive, checking 2 clears 0 and 1, and checking 0 afterwards clears
	 * 2.
	 */
	private DialogInterface.OnMultiChoiceClickListener multipleChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			Detection detection = array.get(index);
			ListView listView = ((AlertDialog)dialog).getListView();
			if(isChecked){
				String[] values = GlobalInfo.resources
						.getStringArray(detection.getResId());
				if(multipleValueOnlyRadio(values[which])){
					// 若点击了标准状态,则清除其他选项
					for(int i = 0; i < values.length; i ++){
						listView.setItemChecked(i, i == which);
						checkedItems[i] = i == which;
					}
				}else{
					// 若点击的不是标准状态,则清除标准状态
					for(int i = 0; i < values.length; i ++){
						if(multipleValueOnlyRadio(values[i])){
							listView.setItemChecked(i, false);
							checkedItems[i] = false;
						}
					}
				}
			}else{
				// Unchecking the last checked option checks it again and shows a toast, so at
				// least one option stays selected.
				if(listView.getCheckedItemCount() == 0){
					listView.setItemChecked(which, true);
					checkedItems[which] = true;
					//最少选择一项
					Toast.makeText(mContext, R.string.at_least_choice_one, Toast.LENGTH_LONG).show();
					
				}
			}
		}
	};
	private View.OnClickListener resultOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView. Bits are tested from 0x10 downward, so
			// an item with both bit 4 and bit 2 gets the single-choice dialog, and an item with
			// only bit 1 opens none.
			index = (Integer) v.getTag();
			Detection detection = array.get(index);
			// value type bits: 0x10 two-select, 8 three-select, 4 single choice, 2 multiple
			if((detection.getValueType() & 0x10) != 0){
				showAlertSingleChoiceDialog(detection, singleChoiceListener);
			}else if((detection.getValueType() & 8) != 0){
				showAlertSingleChoiceDialog(detection, singleChoiceListener);
			}else if((detection.getValueType() & 4) != 0){
				showAlertSingleChoiceDialog(detection, singleChoiceListener);
			}else if((detection.getValueType() & 2) != 0){
				showAlertMultipleChoiceDialog(detection, multipleChoiceListener);
			}
		}
	};



	public EngineManualAdapter(Context context, ArrayList<Detection> array,
			EngineManualAdapterListener listener) {
		inflater = LayoutInflater.from(context);
		this.array = array;
		this.mContext = context;
		this.listener = listener;
	}
	
	public void setMinWidth(int width){
		minWidth = width;
		notifyDataSetChanged();
	}
	
	/**
	 * Reports the current value of every choice-type item to the listener, using the same bit
	 * order as the click handler. Input-only items are not reported, and nothing happens when the
	 * listener or the list is null.
	 */
	public void setDefaultValue(){
		if (listener != null && array != null){
			L.w("setDefaultValue " + array.size());
			for (int i= 0; i < array.size(); i ++){
				Detection detection = array.get(i);
				if ((detection.getValueType() & 0x10) != 0) {
					L.w("Detection.TYPE_TWO_SELECT");
					listener.onResult(i, detection.getValue());
				}else if ((detection.getValueType() & 8) != 0) {
					L.w("Detection.TYPE_THREE_SELECT");
					listener.onResult(i, detection.getValue());
				}else if ((detection.getValueType() & 4) != 0) {
					L.w("Detection.TYPE_SINGLE_CHOICE");
					listener.onResult(i, detection.getValue());
				}else if ((detection.getValueType() & 2) != 0) {
					L.w("Detection.TYPE_MULTIPLE");
					ArrayList<Integer> values = detection.getValues();
					listener.onResult(i, values);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getItem(int position) {
		return array == null ? Integer.valueOf(0) : array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_detection, parent,
					false);
			convertView.setTag(viewHolder);

			viewHolder.text = (TextView) convertView
					.findViewById(R.id.subject_tv);
			viewHolder.inputLayout = (LinearLayout) convertView
					.findViewById(R.id.input_result_layout);
			viewHolder.star = (ImageView) convertView
				.findViewById(R.id.input_tip_iv);
			viewHolder.edit = (EditText) convertView
					.findViewById(R.id.input_result_et);
			viewHolder.unit = (TextView) convertView.findViewById(R.id.unit_tv);
			viewHolder.result = (TextView) convertView
					.findViewById(R.id.detection_result_tv);
			if(minWidth > 0){
				viewHolder.result.setActivated(true);
				viewHolder.result.setMinWidth(minWidth);
			}
			
			// Added once per inflated row and bound to that row's views. It finds its Detection
			// through the input's tag, which each rebind updates, so a recycled row writes to its
			// current position.
			viewHolder.edit.addTextChangedListener(new CustomTextWatcher(viewHolder.edit, viewHolder.result, viewHolder.star));
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Detection detection = array.get(position);
		viewHolder.text.setText(detection.getText());
	
		viewHolder.result.setTag(position);
		if((detection.getValueType() & 1) != 0){
			//输入框显示
			viewHolder.inputLayout.setVisibility(View.VISIBLE);
			viewHolder.unit.setText(detection.getKey());
			viewHolder.edit.setTag(position);
			// binding only stops the focus request; the watcher still stores the text and calls
			// onResult for this programmatic change.
			binding = true;
			viewHolder.edit.setText(detection.getStrValue());
			binding = false;
		
			
		}else{
			viewHolder.inputLayout.setVisibility(View.GONE);
		}
	
		setResult(detection, viewHolder.result);
		
		// These two items, matched by their text, never show the input field even when bit 1 is
		// set.
		if (detection.getText().equals("空调")||detection.getText().equals("噪音检查")){
			viewHolder.inputLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 仪表等项显示对话框
	 * 
	 * @param detection
	 * @param listener
	 */
	private void showAlertSingleChoiceDialog(Detection detection,
			DialogInterface.OnClickListener listener) {
		AlertDialog alert = new ZAlertDialog.Builder(mContext)
				.setTitle(detection.getText())
				.setItems(detection.getResId(), listener).create();
		alert.show();
	}
	
	/**
	 * True for the two option labels that are treated as exclusive standard states, both in the
	 * multi-choice dialog and when coloring results.
	 */
	private boolean multipleValueOnlyRadio(String value){
		return "正常".equals(value) || "无此配置".equals(value);
	}

	/**
	 * 开关项显示多选框
	 * 
	 * @param detection
	 * @param onMultiChoiceClickListener
	 */
	private void showAlertMultipleChoiceDialog(Detection detection,
			DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
		// getValues is iterated here without a null check, and each stored value must be below the
		// option count or the array write throws.
		ArrayList<Integer> ints = detection.getValues();
		int size = GlobalInfo.resources.getStringArray(detection.getResId()).length;
		checkedItems = new boolean[size];
		for (int i : ints) {
			checkedItems[i] = true;
		}
		// Collects the checked positions in ascending order, so the stored list ends up sorted;
		// Cancel leaves the Detection unchanged.
		DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Detection detection = array.get(index);
				ArrayList<Integer> ints = new ArrayList<Integer>();
				for (int i = 0; i< checkedItems.length; i++){
					if (checkedItems[i]){
						ints.add(i);
					}
				}
				detection.setValues(ints);
				notifyDataSetChanged();
				if(listener != null){
					listener.onResult(index, ints);
				}
				
			}
		};

		new AlertDialog.Builder(mContext).setTitle(detection.getText())
				.setMultiChoiceItems(detection.getResId(), checkedItems, onMultiChoiceClickListener)
				.setPositiveButton(R.string.ok, okClickListener)
				.setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * 设置结果Text+ResuletClickListener
	 * 
	 * @param detection
	 * @param tv
	 */
	private void setResult(Detection detection, TextView tv) {
		// For bits 0x10 and 4, value 0 is shown green with a check and any other non-negative
		// value red with a cross. A negative value means no choice and only clears the text.
		if((detection.getValueType() & 0x10) != 0 ||
				(detection.getValueType() & 4) != 0){
			String[] values = GlobalInfo.resources
					.getStringArray(detection.getResId());
			if (detection.getValue() >= 0){
				tv.setText(values[detection.getValue()]);
				if (detection.getValue() == 0){
					tv.setBackgroundResource(R.color.deep_green);
					
					tv.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.ic_blue_yes, 0, R.mipmap.ic_drop_arrow, 0);
				}
				else{
					tv.setBackgroundResource(R.color.deep_red);
					
					tv.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.ic_red_cross, 0, R.mipmap.ic_drop_arrow, 0);
				}
			}
			else
				tv.setText("");
		}else if((detection.getValueType() & 8) != 0){
			String[] values = GlobalInfo.resources
					.getStringArray(detection.getResId());
			if (detection.getValue() >= 0)
				tv.setText(values[detection.getValue()]);
			else
				tv.setText("");
			
			// For three-select items, value 0, a negative value, or the not-configured label also
			// matched by multipleValueOnlyRadio counts as green; any other option is red.
			if (detection.getValue() > 0 && !"无此配置".equals(values[detection.getValue()])){
				tv.setBackgroundResource(R.color.deep_red);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.mipmap.ic_red_cross, 0, R.mipmap.ic_drop_arrow, 0);
			}else{
				tv.setBackgroundResource(R.color.deep_green);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.mipmap.ic_blue_yes, 0, R.mipmap.ic_drop_arrow, 0);
			}
		}else if((detection.getValueType() & 2) != 0){
			String[] values = GlobalInfo.resources
					.getStringArray(detection.getResId());
			ArrayList<Integer> ints = detection.getValues();
			if(ints == null){
				ints = new ArrayList<Integer>();
			}
			// Labels are joined with spaces in stored order, so values [2, 0] give label 2 and
			// then label 0. The color follows only the first value: green when the list is empty
			// or its first label is exclusive.
			String value = "";
			for (int i : ints) {
				if (TextUtils.isEmpty(value))
					value = values[i];
				else
					value += " " + values[i];
			}
			tv.setText(value);
			
			if (ints.size() > 0 && !multipleValueOnlyRadio(values[ints.get(0)])){
				tv.setBackgroundResource(R.color.deep_red);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.mipmap.ic_red_cross, 0, R.mipmap.ic_drop_arrow, 0);
			}else{
				tv.setBackgroundResource(R.color.deep_green);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.mipmap.ic_blue_yes, 0, R.mipmap.ic_drop_arrow, 0);
			}
		}else if((detection.getValueType() & 1) != 0){
		}

		// Only items whose isRequestFocus is true can open a dialog; setting null removes a
		// listener that a recycled view kept from another item.
		if(detection.isRequestFocus()){
			tv.setOnClickListener(resultOnClickListener);
		}else{
			tv.setOnClickListener(null);
		}
	}

	class ViewHolder {
		TextView text;
		LinearLayout inputLayout;
		EditText edit;
		ImageView star;
		TextView unit;
		TextView result;
	}

	class HeaderViewHolder {
		TextView header;
		TextView result;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.item_detection_subject,
					null);
			convertView.setTag(viewHolder);
			viewHolder.header = (TextView) convertView
					.findViewById(R.id.detection_subject_name_tv);
			viewHolder.result = (TextView) convertView
					.findViewById(R.id.skeleton_subject_result_tv);

		} else {
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}
		Detection detection = array.get(position);
		viewHolder.header.setText(detection.getHeader());

		return convertView;
	}

	/**
	 * Remember that these have to be static, position=1 should always return
	 * the same Id that is.
	 */
	@Override
	public long getHeaderId(int position) {
		// Consecutive items with equal header strings get the same id and so share one sticky
		// header.
		return array.get(position).getHeader().hashCode();
	}

	private int resultTvWidth;

	public void setResultTvWidth(int width) {
		this.resultTvWidth = width;
	}

	/**
	 * onResult has one overload per kind of value: a list of positions for multi-choice, one
	 * position for the single-choice kinds, and the raw text for input rows.
	 */
	public interface EngineManualAdapterListener{
		
		public void onResult(int index, ArrayList<Integer> value);
		
		public void onResult(int index, int value);
		
		public void onResult(int index, String value);
		
		
	}
	
	private class CustomTextWatcher implements TextWatcher {
		TextView tv;
		EditText et;
		ImageView star;

		public CustomTextWatcher(EditText et, TextView tv, ImageView star) {
			this.et = et;
			this.tv = tv;
			this.star = star;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			LogUtil.d("afterTextChanged start");
			if(!binding && !et.hasFocus()){
				et.requestFocus();
			}
			int index = (Integer) et.getTag();
			Detection detection = array.get(index);

			detection.setStrValue(s.toString());

			// The listener is called here without a null check, so rows with input need a non-null
			// listener.
			listener.onResult(index, s.toString());

			String[] values = GlobalInfo.resources
					.getStringArray(detection.getResId());
			// For the mm unit the number decides the result. "1.5" gives the second label in red
			// and returns early with the star hidden, while "2" or unparsable text such as "abc"
			// gives the first label in green.
			if ("mm".equals(detection.getKey())) {
				try {
					float k = Float.parseFloat(detection.getStrValue());
					if (k <= 1.65) {
						tv.setText(values[1]);
						tv.setBackgroundResource(R.color.deep_red);
						tv.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_red_cross, 0, 0, 0);
						star.setVisibility(View.INVISIBLE);
						return;
					}
				} catch (NumberFormatException e) {

				}
				tv.setText(values[0]);
				tv.setBackgroundResource(R.color.deep_green);
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.mipmap.ic_blue_yes, 0, 0, 0);

			}
			// The star shows while the input is empty, marking a value still to be entered.
			if (TextUtils.isEmpty(detection.getStrValue())) {
				star.setVisibility(View.VISIBLE);
			} else {
				star.setVisibility(View.INVISIBLE);
			}

			LogUtil.d("afterTextChanged end");
		}

	}

}
