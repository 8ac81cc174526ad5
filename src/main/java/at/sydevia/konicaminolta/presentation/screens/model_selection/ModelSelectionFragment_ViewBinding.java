/*
 * Connects the model-selection layout to its fragment. It finds the hub radio, the place button
 * and the edge radio, stores the first two in the fragment's fields, and routes their check and
 * click events to the fragment's handler methods. unbind reverses this by clearing the fields and
 * detaching every listener, and it may run only once.
 */
package at.sydevia.konicaminolta.presentation.screens.model_selection;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import at.sydevia.konicaminolta.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

public class ModelSelectionFragment_ViewBinding implements Unbinder {
  private ModelSelectionFragment target;

  /**
   * Kept only so unbind can detach the listeners; the edge radio has no field on the fragment.
   */
  private View hubRadioView;
  private View placeBtnView;
  private View edgeRadioView;

  public ModelSelectionFragment_ViewBinding(final ModelSelectionFragment target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout lacks the view, naming the field and handler that
    // needed it.
    view = Utils.findRequiredView(source, R.id.radio_hub, "field 'hubRadio' and method 'onHubRadioCheckedListener'");
    target.hubRadio = Utils.castView(view, R.id.radio_hub, "field 'hubRadio'", AppCompatRadioButton.class);
    hubRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onHubRadioCheckedListener(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_place, "field 'placeBtn' and method 'onPlaceBtnClick'");
    target.placeBtn = Utils.castView(view, R.id.btn_place, "field 'placeBtn'", MaterialButton.class);
    placeBtnView = view;
    // The debouncing listener drops rapid repeated clicks before they reach onPlaceBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlaceBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_edge, "method 'onEdgeRadioCheckedListener'");
    edgeRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEdgeRadioCheckedListener(buttonView, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    ModelSelectionFragment target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hubRadio = null;
    target.placeBtn = null;

    ((CompoundButton) hubRadioView).setOnCheckedChangeListener(null);
    hubRadioView = null;
    // Detaching the listeners keeps later events from calling into a fragment whose view fields
    // are now null.
    placeBtnView.setOnClickListener(null);
    placeBtnView = null;
    ((CompoundButton) edgeRadioView).setOnCheckedChangeListener(null);
    edgeRadioView = null;
  }
}
