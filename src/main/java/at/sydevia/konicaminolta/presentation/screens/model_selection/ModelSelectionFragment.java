/*
 * Lets the user pick a hub or edge work-place mode and then move on to placing an object. A radio
 * that becomes checked stores its mode through the interactor. The place button opens instant
 * tracking, and its enabled state follows the fragment's resume and pause.
 */
package at.sydevia.konicaminolta.presentation.screens.model_selection;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import at.sydevia.konicaminolta.App;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.domain.interactor.ModeInteractor;
import at.sydevia.konicaminolta.presentation.common.BaseFragment;
import at.sydevia.konicaminolta.presentation.navigation.ScreenNavigator;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;

import javax.inject.Inject;

public class ModelSelectionFragment extends BaseFragment {

  @BindView(R.id.radio_hub) AppCompatRadioButton hubRadio;
  @BindView(R.id.btn_place) MaterialButton placeBtn;

  @Inject ModeInteractor workPlaceInteractor;

  @Override
  protected String getScreenTag() {
    return ModelSelectionFragment.class.getSimpleName();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_model_selection;
  }

  @Override
  public void prepareInjection() {
    App.get().getAppComponent().inject(this);
  }

  @Override
  public void prepareViews(Bundle savedInstanceState) {
    // Hub is the default only on a fresh start; after recreation the radios keep their restored
    // checked state.
    if (savedInstanceState == null) {
      hubRadio.setChecked(true);
    }
  }

  @OnCheckedChanged(R.id.radio_hub)
  void onHubRadioCheckedListener(CompoundButton buttonView, boolean isChecked) {
    // The listener also fires on unchecking, so only the newly checked radio writes its mode.
    if (isChecked) {
      workPlaceInteractor.saveWorkPlaceMode("hub");
    }
  }

  @OnCheckedChanged(R.id.radio_edge)
  void onEdgeRadioCheckedListener(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      workPlaceInteractor.saveWorkPlaceMode("edge");
    }
  }

  @OnClick(R.id.btn_place)
  void onPlaceBtnClick() {
    // Stays disabled to block repeat navigation until onResume enables it again.
    placeBtn.setEnabled(false);
    ScreenNavigator.PlaceObjectNavigator.toInstantTrackingScreen(getActivity());
  }

  @Override
  public void onResume() {
    super.onResume();
    // The button field is null once the bindings have been cleared.
    if (placeBtn != null) {
      placeBtn.setEnabled(true);
    }
  }

  @Override
  public void onPause() {
    if (placeBtn != null) {
      placeBtn.setEnabled(false);
    }
    super.onPause();
  }
}
