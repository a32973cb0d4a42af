/*
 * Shows a daily recommendation, lets the user claim a reward for it, and then returns to
 * WifiHelperActivity. onCreate binds the title bar and views, gives a RecommendHandler to a
 * RecommendManager, loads the stored recommendation and starts the manager. An image URL on the
 * recommendation starts a logo download. The finished flag makes closeAndReturn start the main
 * screen at most once.
 */
package com.pelvoza.wifihelper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.logical.RecommendManager;
import com.pelvoza.wifihelper.recommend.Recommendation;
import com.pelvoza.wifihelper.reward.RewardManager;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.widgets.Titlebar;
import com.umeng.analytics.MobclickAgent;

public class DailyRecommendActivity extends FragmentActivity {
  private Button actionButton;
  ImageView logoView;
  private RecommendManager recommendManager;
  public Object lock = new Object();

  public boolean finished;

  private Recommendation recommendation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_daily_recommend);
    initTitlebar();
    // The handler field is already set here, because field initializers run when the object is
    // constructed, before onCreate.
    recommendManager = new RecommendManager(this, handler);
    loadRecommendation();
    startRecommend();
  }

  public void loadRecommendation() {
    // With no stored recommendation nothing loads, and claimReward later refuses with the
    // invalid-code toast.
    recommendation = recommendManager.queryRecommendation(getContentResolver());
    if (recommendation != null) {
      if (!TextUtils.isEmpty(recommendation.imageUrl)) {
        // 加载图片
        new LogoLoadTask(this).execute(recommendation.imageUrl);
      }
    }
  }

  private void initTitlebar() {
    Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar_root);
    titlebar.setTitle(R.string.daily_recommend);
    titlebar.setRightImage(R.drawable.img_title_claim_reward);
    titlebar.setTitlebarClickListener(new DailyRecommendTitlebarListener(this));
    logoView = (ImageView) findViewById(R.id.daily_recommend_logo);
    actionButton = (Button) findViewById(R.id.daily_recommend_button);
    actionButton.setOnClickListener(new DailyRecommendButtonListener(this));
  }


  @Override
  public void onBackPressed() {
    // super finishes the activity first; closeAndReturn then still starts the main activity.
    super.onBackPressed();
    closeAndReturn();
  }

  /**
   * Once finished is true, later calls do nothing, so a back press after an earlier close starts
   * no second main activity.
   */
  final void closeAndReturn() {
    if (!finished) {
      startMainActivity();
      finish();
      finished = true;
    }
  }

  private Handler handler = new RecommendHandler(this);

  /**
   * Only a network-triggered change reloads the recommendation; any other call does nothing.
   */
  final void refreshIfChanged(boolean isNetwork) {
    if (isNetwork) {
      recommendManager.refresh();
    }
  }

  private void startMainActivity() {
    Intent intent = new Intent();
    intent.setClass(this, WifiHelperActivity.class);
    startActivity(intent);
  }

  private void startRecommend() {
    recommendManager.start();
  }

  /**
   * Synchronized on the activity, so two claims cannot overlap. A claim is refused if any reward
   * was already claimed or there is no recommendation. A result of zero or less adds nothing and
   * shows no toast. Any exception is logged and the recommendation id is passed to
   * handleClaimFailure.
   */
  synchronized final void claimReward() {
    RewardManager rewardManager = RewardManager.getInstance();
    if (!rewardManager.getClaimedRewards().isEmpty() || recommendation == null) {
      Toast.makeText(this, R.string.recommend_claim_reward_invalid_code, Toast.LENGTH_SHORT).show();
    } else {
      try {
        long reward = recommendManager.claimReward(recommendation.id);
        if (reward > 0) {
          rewardManager.addReward(reward);
          Toast.makeText(this, R.string.recommend_claim_reward_msg, Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        e.printStackTrace();
        recommendManager.handleClaimFailure(recommendation.id);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    // Each resume posts a new task to run 5000 ms later, and earlier ones are not removed, so
    // leaving and returning within five seconds queues more than one.
    handler.postDelayed(new DailyRecommendDelayTask(this), 5000);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
