/*
 * Fragment that reports hidden changes, pause, resume and user-visible-hint changes to the
 * VdsAgent analytics agent. Each call happens after the matching superclass call.
 */
package com.brileTra.together.mvp.fragment.stackcards;

import android.support.v4.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class SettingFragment extends Fragment {
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    VdsAgent.onFragmentHiddenChanged(this, hidden);
  }

  @Override public void onPause() {
    super.onPause();
    VdsAgent.onFragmentPause(this);
  }

  @Override public void onResume() {
    super.onResume();
    VdsAgent.onFragmentResume(this);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
  }
}
