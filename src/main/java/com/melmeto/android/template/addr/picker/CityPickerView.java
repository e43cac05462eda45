/*
 * Shows a single wheel of PickerItem texts inside a picker dialog and reports the chosen index.
 * setItems must run before the picker is shown so the wheel has an adapter; confirmSelection then
 * moves the wheel and shows it. The two buttons are told apart by string tags. Cancel only
 * dismisses; submit passes the wheel's current index to the listener, if one is set, and then
 * dismisses.
 */
package com.melmeto.android.template.addr.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.pickerview.adapter.WheelAdapter;
import com.dranerel.commonbusinesslib.widget.pickerview.lib.WheelView;
import com.dranerel.commonbusinesslib.widget.pickerview.view.BasePickerView;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;

import java.util.ArrayList;

public class CityPickerView<T extends CityPickerView.PickerItem> extends BasePickerView implements View.OnClickListener {
  private static final String TAG_SUBMIT = "submit";
  private static final String TAG_CANCEL = "cancel";
  private TextView titleTextView;
  private WheelView cityWheelView;
  private OnOptionsSelectListener optionsSelectListener;
  private View submitButton;
  private View cancelButton;

  public CityPickerView(Context context) {
    super(context);
    // The layout goes into contentContainer, supplied by BasePickerView; the tags set below are
    // what onClick compares.
    LayoutInflater.from(context).inflate(R.layout.pickerview_city_ptions, this.contentContainer);
    this.submitButton = findViewById(R.id.btnSubmit);
    this.submitButton.setTag(TAG_SUBMIT);
    this.cancelButton = findViewById(R.id.btnCancel);
    this.cancelButton.setTag(TAG_CANCEL);
    this.submitButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.titleTextView = (TextView) findViewById(R.id.tvTitle);
    this.cityWheelView = (WheelView) findViewById(R.id.city);
  }

  public void setItems(ArrayList<T> items) {
    this.cityWheelView.setAdapter(new PickerItemAdapter(items));
    // Each new list gets a new adapter and moves the wheel back to the first item.
    this.cityWheelView.setCurrentItem(0);
  }

  public void setSelectedOption(int index) {
    this.cityWheelView.setCurrentItem(index);
  }

  public void setCyclic(boolean cyclic) {
    this.cityWheelView.setCyclic(cyclic);
  }

  @Override
  public void onClick(View v) {
    // Only the two tagged buttons register this listener, so the tag is always "submit" or
    // "cancel".
    if(((String) v.getTag()).equals(TAG_CANCEL)) {
      dismiss();
    } else {
      if(this.optionsSelectListener != null) {
        int option = this.cityWheelView.getCurrentItem();
        Logger.d("---------------------->>>option:" + option);
        this.optionsSelectListener.onOptionsSelect(option);
      }

      dismiss();
    }

  }

  public void setOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
    this.optionsSelectListener = optionsSelectListener;
  }

  public void setTitle(String title) {
    this.titleTextView.setText(title);
  }

  public void confirmSelection(int index) {
    this.setSelectedOption(index);
    this.show();
  }

  public class PickerItemAdapter implements WheelAdapter {
    public static final int DEFAULT_LENGTH = 4;
    private ArrayList<T> items;
    private int length;

    public PickerItemAdapter(ArrayList<T> items, int length) {
      this.items = items;
      this.length = length;
    }

    public PickerItemAdapter(ArrayList<T> items) {
      // Stores a length of 4, the same as DEFAULT_LENGTH.
      this(items, 4);
    }

    @Override
    public Object getItem(int index) {
      // An index outside the list yields an empty string instead of throwing; both -1 and size()
      // give "".
      return index >= 0 && index < this.items.size()? this.items.get(index).getText():"";
    }

    @Override
    public int getItemCount() {
      return this.items.size();
    }

    @Override
    public int indexOfItem(Object o) {
      // Compares each item's text with o and returns the first match. When nothing matches it
      // returns 0, which looks the same as a match on the first item.
      int index = 0;
      while (true) {
        if (index >= this.items.size()) {
          index = 0;
          break;
        } else {
          if (this.items.get(index).getText().equals(o)) {
            return index;
          }
          index++;
        }
      }
      return index;
    }
  }

  public abstract static class PickerItem {
    public abstract String getText();

    public abstract void setText(String text);

    public boolean equals(Object o) {
      // Items are equal when they are the same object, or of the same class with equal text, two
      // null texts counting as equal. hashCode uses the same text, so equal items hash alike, with
      // null giving 0.
      boolean equals = true;
      if(this != o) {
        if(o != null && this.getClass() == o.getClass()) {
          PickerItem that = (PickerItem)o;
          if(this.getText() != null) {
            equals = this.getText().equals(that.getText());
          } else if(that.getText() != null) {
            equals = false;
          }
        } else {
          equals = false;
        }
      }

      return equals;
    }

    public int hashCode() {
      return this.getText() != null?this.getText().hashCode():0;
    }
  }

  /**
   * Receives the wheel's current index when submit is pressed.
   */
  public interface OnOptionsSelectListener {
    void onOptionsSelect(int index);
  }
}
