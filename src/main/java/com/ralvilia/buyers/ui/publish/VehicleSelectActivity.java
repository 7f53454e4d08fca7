/*
 * Lets the user tick condition descriptions and, on the right top save button, returns the ticked
 * labels to the caller as one comma-separated string under the data extra with RESULT_OK.
 */
package com.ralvilia.buyers.ui.publish;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.ralvilia.buyers.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleSelectActivity extends BasePublishActivity {

  private List<CheckBox> cbs;

  @Override
  protected String getActivityTag() {
    return "VehicleSelectActivity";
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_vehicle_select;
  }

  @Override
  protected void initView() {
    initToBar("车况描述");

    btnTopRight1.setVisibility(View.VISIBLE);
    btnTopRight1.setText("保存");

    // The order of this list sets the order of the labels in the result.
    cbs = new ArrayList<>();
    cbs.add((CheckBox) findViewById(R.id.cbVehilceSelect1));
    cbs.add((CheckBox) findViewById(R.id.cbVehilceSelect2));
    cbs.add((CheckBox) findViewById(R.id.cbVehilceSelect3));
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initListener() {
    btnTopRight1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        StringBuilder sb = new StringBuilder();
        for (CheckBox cb : cbs) {
          if (cb.isChecked()) {
            sb.append(cb.getText()).append(",");
          }
        }

        // Drops the trailing comma, e.g. boxes 1 and 3 ticked with labels A and C give A,C; with
        // nothing ticked the result has no text at all.
        if (sb.length() > 0) {
          sb.deleteCharAt(sb.length() - 1);
        }

        Intent data = new Intent();
        data.putExtra("data", sb.toString());
        setResult(RESULT_OK, data);
        finish();
      }
    });
  }
}
