/*
 * Hosts the SDK's screens: one container holds a single BasePage at a time, under a title bar, nav
 * bar and optional secure keyboard from a shared layout. Each show method sets currentPage,
 * replaces the container's children and calls onPageChanged so subclasses can update the title
 * bar. displayPage shows the page at once. showPageThen and showPageAfterDelay keep it invisible
 * and slide it down from above over 400 ms, making it visible when the slide starts.
 * showPageWithAnimation can first run PageSlideAnimation on the parent and show the page once that
 * completes.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.animation.ObjectAnimator;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.util.ClearFocusTouchListener;
import cn.obdavio.sdk.wiiauth.util.HeightLoadRunnable;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.SecureKeyboard;
import cn.obdavio.sdk.wiiauth.widget.PageSlideAnimation;
import cn.obdavio.sdk.wiiauth.widget.TitleBar;
import cn.obdavio.sdk.wiiauth.widget.anim.AnimationCompleteListener;

public abstract class BasePageActivity extends BaseActivity {
  public FrameLayout pageParent;
  public RelativeLayout pageContainer;
  public PageSlideAnimation pageAnimation;
  public ObjectAnimator animator;
  public TitleBar titleBar;
  public SecureKeyboard keyboardHelper;
  public KeyboardView keyboardView;
  public TextView titleText;
  public TextView moreButton;
  public LinearLayout navBar;
  public BasePage currentPage;
  public ImageView backButton;

  /**
   * Called after the new page is added and before any slide-in starts.
   */
  public abstract void onPageChanged(BasePage page);

  /**
   * With animation, the parent's slide runs first and the page follows with no offset; without it,
   * the page slides in after a 400 ms start offset.
   */
  public final void showPageWithAnimation(final BasePage page, boolean animation) {
    if (animation) {
      startPageAnimation(new AnimationCompleteListener() {
        @Override
        public void onAnimationComplete() {
          showPage(BasePageActivity.this, page);
        }
      });
    } else {
      showPageAfterDelay(page, 400);
    }
  }

  public final void setBackClickListener(View.OnClickListener listener) {
    backButton.setOnClickListener(listener);
  }

  public final void hideMoreButton() {
    moreButton.setVisibility(View.GONE);
    moreButton.setOnClickListener(null);
  }

  @Override
  public final int getLayoutId() {
    return R.layout.wa_activity_base_page;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void releaseResources() {
    super.releaseResources();
    if (pageAnimation != null) {
      pageAnimation.cancel();
      pageAnimation = null;
    }
    if (animator != null) {
      animator.end();
    }
    animator = null;
    currentPage = null;
    if (keyboardView != null) {
      keyboardView.onDetachedFromWindow();
      keyboardView = null;
    }
    // backButton is used without a null check, so initViews must have run before release.
    backButton.setOnClickListener(null);
  }

  @Override
  public void initViews() {
    super.initViews();
    // These fields are filled only here, so initViews must run before any show or listener method
    // uses them.
    LinearLayout linearLayout = findViewById(R.id.layout_activity);
    pageParent = findViewById(R.id.layout_page_parent);
    pageContainer = findViewById(R.id.layout_page);
    titleBar = findViewById(R.id.titlebar);
    keyboardView = findViewById(R.id.kbview);
    backButton = findViewById(R.id.navbar_back);
    titleText = findViewById(R.id.navbar_title);
    moreButton = findViewById(R.id.navbar_more);
    navBar = findViewById(R.id.navbar);

    // The keyboard view is optional in the layout. When present, its slide distance is measured
    // after 1000 ms, once it has been laid out.
    if (keyboardView != null) {
      // Touches on the root layout go to ClearFocusTouchListener with the keyboard helper.
      keyboardHelper = new SecureKeyboard(keyboardView);
      linearLayout.setOnTouchListener(new ClearFocusTouchListener(keyboardHelper));
      new Handler().postDelayed(new HeightLoadRunnable(keyboardHelper), 1000L);
    }
  }

  public final void displayPage(BasePage page) {
    // A null page leaves the current page in place; otherwise the switch is immediate, with no
    // animation.
    if (page == null) {
      return;
    }
    currentPage = page;
    pageContainer.removeAllViews();
    pageContainer.addView(page);
    pageContainer.setVisibility(View.VISIBLE);
    onPageChanged(page);
  }

  public static void showPage(BasePageActivity activity, BasePage page) {
    activity.showPageAfterDelay(page, 0);
  }

  private void startPageAnimation(AnimationCompleteListener listener) {
    // One animation object is reused across calls; only its completion listener is replaced.
    if (pageAnimation == null) {
      pageAnimation = new PageSlideAnimation();
    }
    pageAnimation.listener = listener;
    pageParent.startAnimation(pageAnimation);
  }

  public final void showPageThen(BasePage page, final AnimationEndAction endAction) {
    if (page == null) {
      return;
    }
    currentPage = page;
    pageContainer.removeAllViews();
    pageContainer.addView(page);
    // Kept invisible until the slide starts, so the page is not seen at its final position first.
    pageContainer.setVisibility(View.INVISIBLE);
    onPageChanged(page);
    // Like showPageAfterDelay with a 400 ms offset, plus endAction when the slide ends.
    slideInPage(400, endAction);
  }

  private void showPageAfterDelay(BasePage page, int startOffset) {
    if (page == null) {
      return;
    }
    currentPage = page;
    pageContainer.removeAllViews();
    pageContainer.addView(page);
    pageContainer.setVisibility(View.INVISIBLE);
    onPageChanged(page);
    slideInPage(startOffset, null);
  }

  private void slideInPage(int startOffset, final AnimationEndAction endAction) {
    // The slide starts one container height above the final position. Example: a 600 px container
    // starts at y -600 and reaches 0 after startOffset plus 400 ms.
    ResultReporter.ViewBounds rect = ResultReporter.getViewBounds(pageContainer);
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
        Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -rect.height,
        Animation.ABSOLUTE, 0);
    animation.setDuration(400);
    animation.setStartOffset(startOffset);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        if (pageContainer != null) {
          // Visibility changes when the animation starts, after any start offset has passed.
          pageContainer.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (endAction != null) {
          endAction.onAnimationEnd2();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    pageContainer.setAnimation(animation);
    animation.startNow();
  }

  /**
   * Callback for showPageThen, run once the slide-in ends.
   */
  public interface AnimationEndAction {
    void onAnimationEnd2();
  }
}
