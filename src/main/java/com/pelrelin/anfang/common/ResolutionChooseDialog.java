/*
 * Dialog with a radio group of three resolutions and confirm and cancel buttons that both forward
 * the clicked view to a ResolutionChooseListener. The index passed in selects the initially
 * checked button, and getSelectedResolution maps the checked button back to its index, so the
 * caller reads the choice from the dialog inside the click callback.
 */
package com.pelrelin.anfang.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.pelrelin.anfang.R;

public final class ResolutionChooseDialog extends Dialog
  implements View.OnClickListener
{
  private int resolutionIndex;
  private RadioGroup radioGroup;
  private Button ensureButton;
  private Button cancelButton;
  private ResolutionChooseListener listener;
  /**
   * Array order defines the index: 0 high, 1 middle, 2 low.
   */
  private int[] resolutionIds = { R.id.resolution_radioBtn_high, R.id.resolution_radioBtn_middle, R.id.resolution_radioBtn_low };
  Context context;

  public ResolutionChooseDialog(Context paramContext, ResolutionChooseListener paramResolutionChooseListener, int paramInt)
  {
    super(paramContext, R.style.SetRecordingTimeDialog);
    this.listener = paramResolutionChooseListener;
    this.context = paramContext;
    this.resolutionIndex = paramInt;
  }

  public final int getSelectedResolution()
  {
    // Linear search over the ids; when nothing matches, including when no button is checked (id
    // -1), the result is 0, the high entry.
    int i = this.radioGroup.getCheckedRadioButtonId();
    for (int j = 0; j < this.resolutionIds.length; j++)
    {
      if (i == this.resolutionIds[j])
        return j;
    }
    return 0;
  }

  public final void onClick(View paramView)
  {
    // With a null listener, clicks do nothing.
    if (this.listener != null)
      this.listener.onResolutionClicked(paramView);
  }

  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.dialog_resolution_choose);
    this.radioGroup = ((RadioGroup)findViewById(R.id.radioGroup));
    this.ensureButton = ((Button)findViewById(R.id.ensureButton));
    this.cancelButton = ((Button)findViewById(R.id.cancelButton));
    // The constructor index must be 0 to 2, or indexing the array throws.
    this.radioGroup.check(this.resolutionIds[this.resolutionIndex]);
    this.ensureButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
  }
}
