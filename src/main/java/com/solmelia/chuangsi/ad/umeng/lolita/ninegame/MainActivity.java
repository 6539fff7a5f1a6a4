/*
 * Runs the main menu screen: it plays menu clips on a video view held by the application, toggles
 * two submenu panels, launches the mini-game and feature activities, and sells gold through a
 * payment SDK. onCreate loads the wallet, starts the goods loader, creates the static message
 * handler and then initialises the SDK with this activity as listener, so SDK results arrive in
 * onSuccessful and onErrorResponse and are forwarded as messages to that handler. loadProducts
 * fills the shared AppConfig prices and billing state that showShoppingCart later reads. hideMenus
 * is the gate shared by clicks and the Back key: an open panel is closed first, and the requested
 * action runs only when none was open.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ninegame.payment.sdk.Response;
import com.ninegame.payment.sdk.SDKCallbackListener;
import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoodsLoader;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.MyButton;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

import java.util.ArrayList;
import java.util.List;

// 主菜单
public class MainActivity extends Activity implements SDKCallbackListener {
    VideoSurfaceView videoView;
    TextView remainingCoinsText;
    private Context context;
    /**
     * Set by showShoppingCart and set back to null whenever a purchase or close button dismisses
     * it, so each opening of the cart inflates a new dialog.
     */
    private Dialog shoppingCartDialog;

    private RelativeLayout gameLayout;
    private RelativeLayout giftLayout;
    private RelativeLayout rootLayout;
    private MyButton gameButton;

    /**
     * Static and created in initHandler; both SDK callbacks post their results here, so it must
     * exist before initSDK runs.
     */
    private static Handler handler;
    private boolean enabled = true;

    /**
     * Code of the message posted 3000 ms after an SDK type-100 success or after the first SDK
     * error.
     */
    public final int exitMessageWhat = 20002;

    public final int pollingMessageWhat = 4097;
    public final int errorMessageWhat = -257;

    int pendingCount;

    /**
     * Keeps the error path from scheduling more than one delayed exit message; the first error or
     * a type-100 success clears it.
     */
    private boolean shouldDelay = true;

    private MyApp app;

    /**
     * Handed to the shared video view in onCreate through setCallback, after the opening clip has
     * been started.
     */
    private PlaybackCallback videoListener = new MainVideoListener(MainActivity.this);

    private Handler mainUiHandler = new MainPayResultHandler(this);

    /**
     * Hides both submenu panels and returns true only if neither was visible; with gameLayout open
     * it returns false, so the caller just closes the panel instead of acting on the tap.
     */
    private boolean hideMenus() {
        boolean canExit = true;
        if(gameLayout.getVisibility() == View.VISIBLE) {
            gameLayout.setVisibility(View.GONE);
            canExit = false;
        }
        if(giftLayout.getVisibility() == View.VISIBLE) {
            giftLayout.setVisibility(View.GONE);
            canExit = false;
        }
        return canExit;
    }

    private void initHandler() {
        handler = new PaymentHandler(this);
    }
    // 弹出购物车对话框
    public void showShoppingCart() {
        // billingState is "ok" only after loadProducts found a product list; "no" is treated as
        // still loading, and any other text is an error message shown as it stands.
        if (AppConfig.billingState.equals("ok")) {
            View dialogView = getLayoutInflater().inflate(R.layout.shopping_cart, null);
            shoppingCartDialog = new Dialog(this, R.style.shopping_cart);
            shoppingCartDialog.setContentView(dialogView);
            shoppingCartDialog.show();

            remainingCoinsText = (TextView) dialogView.findViewById(R.id.remaining_coinsTextView);
            // Reads the wallet that onCreate loaded through GoldStore.loadWallet.
            remainingCoinsText.setText(GoldStore.getWallet().getGold() + "");

            TextView price100Text = (TextView) dialogView.findViewById(R.id.tv_country_1btn);
            TextView price600Text = (TextView) dialogView.findViewById(R.id.tv_country_6btn);
            TextView price1200Text = (TextView) dialogView.findViewById(R.id.tv_country_12btn);
            // Prices come from loadProducts, each prefixed with the currency id taken from the
            // first product.
            price100Text.setText(AppConfig.currency + " " + AppConfig.price100Gold);
            price600Text.setText(AppConfig.currency + " " + AppConfig.price600Gold);
            price1200Text.setText(AppConfig.currency + " " + AppConfig.price1200Gold);
        } else if (AppConfig.billingState.equals("no")) {
            Toast.makeText(this, "loading...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, AppConfig.billingState, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
    *设置支付相关产品属性等
    */
    public void loadProducts() {
        String currencyId = null;
        String currencyName = null;

        List<String> nameList = new ArrayList<String>();
        List<String> currencyIdList = new ArrayList<String>();
        List<String> priceList = new ArrayList<String>();

        // Each product is read by index from the SDK list; the first three entries are taken as
        // the 100, 600 and 1200 gold prices in that order, and the first product's currency id
        // stands for all of them.
        if((SDKCore.getProductList()) != null) {
            for(int i = 0; i < SDKCore.getProductList().size(); i++) {

                currencyName = SDKCore.getProductList().get(i).getName();
                currencyId = SDKCore.getProductList().get(i).getCurrencyId();
                String price = SDKCore.getProductList().get(i).getPrice();

                nameList.add(currencyName);
                currencyIdList.add(currencyId);
                priceList.add(price);

            }
            AppConfig.currency = currencyIdList.get(0);

            AppConfig.price100Gold = priceList.get(0);
            AppConfig.price600Gold = priceList.get(1);
            AppConfig.price1200Gold = priceList.get(2);
            // Set after every price is assigned, since showShoppingCart uses this value alone to
            // decide whether the prices can be shown.
            AppConfig.billingState = "ok";
        } else {
            // With no list the billing state holds this error text, which showShoppingCart then
            // shows as a toast instead of the cart.
            AppConfig.billingState = "network occur error,please make sure network is connected.";
        }
    }

    @SuppressLint("NewApi")
    public void onClick(View v) {
        if (videoView.watching) {
            // 还在播放欢迎或准备动画时，忽略操作
            return;
        }

        // One intent is shared by the mini-game cases below, each setting its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
        // A tap on the menu background closes any open panel; only when none was open can it move
        // from the opening clip to the idle clip.
        case R.id.menu_layout:
            if(hideMenus()) {
                // 只有在没有子菜单时才能返回空
                if (videoView.isCurrent("shouye-kaichang.mp4")) {
                    videoView.playFile(true, "shouye-kong.mp4", true);
                }
            }
            break;
        case R.id.shoppingCartButton:
            // The cart opens only on a tap made with no submenu open; otherwise this tap just
            // closes the panel.
            if(hideMenus()) {
                this.showShoppingCart();
            }
            break;
        case R.id.helpButton:
            if(hideMenus()) {
                startActivity(new Intent(this, HelpActivity.class));
            }
            break;
        case R.id.recommendButton:
            if(hideMenus()) {
                AppConfig.buildRecommendAds = true;
                startActivity(new Intent(this, RecommendActivity.class));
            }
            break;
        case R.id.pinchFeetButton:
            if(hideMenus()) {
                startActivity(new Intent(this, PinchFeetActivity.class));
            }
            break;
        case R.id.gameButton:
            if (gameLayout.getVisibility() == View.VISIBLE) {
                gameLayout.setVisibility(View.GONE);
            }
            else {
                gameLayout.setVisibility(View.VISIBLE);
            }
            // Opening one panel always closes the other, so at most one submenu is visible at a
            // time.
            giftLayout.setVisibility(View.GONE);
            break;
        case R.id.giftButton:
            if (giftLayout.getVisibility() == View.VISIBLE) {
                giftLayout.setVisibility(View.GONE);
            }
            else {
                giftLayout.setVisibility(View.VISIBLE);
            }
            gameLayout.setVisibility(View.GONE);
            break;
        case R.id.moraButton:
            // Unlike the menu buttons above, the result is ignored: any open panel is closed and
            // the game starts anyway.
            hideMenus();
            intent.setClass(this, MoraActivity.class);
            startActivity(intent);
            break;
        case R.id.guessCandyButton:
            hideMenus();
            intent.setClass(this, GuessCandyActivity.class);
            startActivity(intent);
            break;
        case R.id.diceButton:
            hideMenus();
            intent.setClass(this, DiceActivity.class);
            startActivity(intent);
            break;
        case R.id.waterGunButton:
            hideMenus();
            intent.setClass(this, WaterGunActivity.class);
            startActivity(intent);
            break;
        case R.id.sendFruitButton:
            hideMenus();
            intent.setClass(this, FruitActivity.class);
            startActivity(intent);
            break;
        case R.id.clothingButton:
            hideMenus();
            intent.setClass(this, DressUpActivity.class);
            startActivity(intent);
            break;
        case R.id.danceButton:
            hideMenus();
            intent.setClass(this, DanceActivity.class);
            startActivity(intent);
            break;
        case R.id.iap_1Button:
            // The cart dialog is dismissed and its reference dropped before paying, so the next
            // cart opening builds a fresh dialog.
            if (shoppingCartDialog != null && shoppingCartDialog.isShowing()) {
                shoppingCartDialog.dismiss();
                shoppingCartDialog = null;
            }

            Intent buy100Intent = new Intent();
            buy100Intent.putExtra("app_name", "100gold");
            buy100Intent.putExtra("product_id", "8570f146cb0749ca8dea9ffa61a71170");
            buy100Intent.putExtra("notify_url", AppConfig.serverUrl("http://203.0.113.10/gamedata/tongji/demo_pay_tongji"));
            try {
                // This activity is the listener, so the payment result comes back through
                // onSuccessful or onErrorResponse; an exception thrown here is only printed.
                SDKCore.pay(MainActivity.this, buy100Intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case R.id.iap_6Button:
            // Same flow as the 100 gold case, with the 600 gold name and product id.
            if (shoppingCartDialog != null && shoppingCartDialog.isShowing()) {
                shoppingCartDialog.dismiss();
                shoppingCartDialog = null;
            }

            Intent buy600Intent = new Intent();
            buy600Intent.putExtra("app_name", "600gold");
            buy600Intent.putExtra("product_id", "7d52d3b67e4440f5a2872ec120365126");
            buy600Intent.putExtra("notify_url", AppConfig.serverUrl("http://203.0.113.10/gamedata/tongji/demo_pay_tongji"));
            try {
                SDKCore.pay(MainActivity.this, buy600Intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case R.id.iap_12Button:
            // Same flow as the 100 gold case, with the 1200 gold name and product id.
            if (shoppingCartDialog != null && shoppingCartDialog.isShowing()) {
                shoppingCartDialog.dismiss();
                shoppingCartDialog = null;
            }

            Intent buy1200Intent = new Intent();
            buy1200Intent.putExtra("app_name", "1200gold");
            buy1200Intent.putExtra("product_id", "9d4b44b36752444d944f47d3dfb19023");
            buy1200Intent.putExtra("notify_url", AppConfig.serverUrl("http://203.0.113.10/gamedata/tongji/demo_pay_tongji"));
            try {
                SDKCore.pay(MainActivity.this, buy1200Intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case R.id.closeButton:
            if (shoppingCartDialog != null && shoppingCartDialog.isShowing()) {
                shoppingCartDialog.dismiss();
                shoppingCartDialog = null;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        context = this;

        rootLayout = (RelativeLayout) this.findViewById(R.id.layout);

        gameLayout = (RelativeLayout) findViewById(R.id.gameLayout);
        giftLayout = (RelativeLayout) findViewById(R.id.giftLayout);
        // Run once here so both submenu panels start hidden whatever the layout's defaults are.
        hideMenus();

        app = (MyApp) getApplicationContext();
        // The video view is obtained from MyApp rather than inflated here, so its current clip may
        // be one another screen played; onResume checks for that.
        videoView = app.getVideoView();
        videoView.playFile(false, "shouye-kaichang.mp4", true);
        videoView.setCallback(videoListener);
        gameButton = (MyButton) findViewById(R.id.gameButton);

        // Loaded before any cart can open, because showShoppingCart reads the gold count from this
        // wallet.
        GoldStore.loadWallet(getApplicationContext());
        GoodsLoader goodsLoader = new GoodsLoader(app);
        goodsLoader.start();

        // The handler is created before initSDK so that callbacks from initialisation find it set.
        initHandler();

        String app_id = "YOUR_APP_ID";

        String private_key =
                "bTkwBQDCvhYwwoRsw6fCt8KOGGsbbV5rw4nDoTx/IcOnZMOPXWUaNgXCs1Vnw6tUPsKrfRTClcKmN8Kpw7bCoFfDucKJX8KSw4bDjMKbblrCqsOgEifCg8KpCBzCiF7CscKIwonCklnCucO0w5fDlcKDwpzDq0E9wpJQTj3Cr8ONXsOAwoDDpcOWQcKKw5nCnUXDnUE1wpJAw7LCpTvDiw7Ci8OHEhDDmMOjw5PCvCA+BgPDnQrDsSHCpycoZsKOw5LDucOAw4TCp2IZw6HDiEQvZjRQI8K4LjDCrMO9Sy9GwqnDqWgME8Kfw71ww5plI8KVwrzDk8OdUMOkw5MYFwU5w4lrw47CoQnCozBhwq7ChMOLCVQ3wqXCmcKSwqTDhMO2ecKbecK9wozDksOSW1A2w60Sw4zCusOWMHHCnjfCjnLCljrChnEowqfCgEnDhAxcwrHClwcsSMOlJMOcwrB7S0EYw5gfeMORw5fDmcOpB8K7NwHCon9Lw5wWEDzDssKpw7fDrjYYOTYZwpdbA3nDoBF+w6jDosO4w5fCgsORFknCpsOjUhA5w7Q2EirDiMOad0/DnUhRw5bCq0rDmcKFwp1Ad0/DhsKuUMOlw4h3Qw7CsUHCvgbCmUpZwp0Xw78XY1Jtwr8FJz/CrsKgKMKdwofDoSfDgxHDgkrCp8KcUDR3SxAEwrzDqCkaw5LDg8KlK8KtwoPCvSPCs1PDrxLDncK4Y2QZwpscGcOZw7DDtWHCkjYRw7TDs8O+wp1WGMOIwq3DrcO8w5EuJcKlw5TDg8OewqnDrsOUSShbYsKJOMOwXMKuwqzDqE3CgyXDs8O2woYBa8Kcw6tzw6rCq8OawrzDpDDCvXzDrSLCnwgGBihXPcODwrXCg8KCwrlXaxV6wp8ow67CmnZzCBjDi8K2ZQ4KeiPCtcOEecOldj50H1/DtsK3FcOgBcK4OMOAw4wlwqbDjijCnTLCj8Opw5U4FMOpwpNWVsOnCsK4wq7DgsKPRsK3H8O+wrzDicOwwogcZztrcinChMOxcMK4XMOpw5hYwoLDhlHDnhlPI8OSwpjDvUE9IsOAwrPDs8Kmw6Qyw50gSB42woxOwrRmdMO8alpcK8OBPBspw7zCqRQ+wrjCiXvDhFbDhUx9wrUPKmfDoFgSKsKxw6ldw5t/wrMyc8KbSno/wpDDogNdw6MewrHDlxZRFlrCjcKEwqE0dXHDvETChhnCsRnDksOjwpXDg8OAw5XCvMORaMOuw4DCrsKQwoPCujzDrQ/CqsKWw54MwrnCljl5wp3Cu8Ozw6vDnwXDlMOpwrDCtMK4M8Oiw549JcKzw7fDpQbDjSxdb2rClAHCtcONwqPDi8KkdMOaLQrDkRlEw5J0w64rw6E7wrjCsCM7DBtJQB1lJyIcPzoYwqvCsMO8CDo/wqEtGwXDpgsmN1drwqJ3EMOYElbDhxANwpHChsKobGvCuXPCjlzDpMO9S0sZe1vCji7Ct2Newql2wo06R8KESHZGeR3CnsKZwo7Cv3zDjFLDlMOQw6jCpcK7dsOYbXQ7PU7ChMKdKsK/w5rDgzVvwpXCu8O7woENC8OGZMK+wqoiw5PDoMKgOFfDjMKwO8KTRAkYGMOOwr3CosKkwqPDmMKeNMOXwrtBw7FTw5zDoTjDu8Kmw6nDm8OITwzCscOpw7Bbw49jw79mw5NAw4E3w7bCvGgMw4o=";

        String public_key =
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRNQQxSZLbtsFdH5NoXdizS4f9lkQ+FAoMFpogWVaM4pGZhrb3g01WBXYEe0FcbFnAq1ghgszHUq8v4fRJr5iA5gskObQaTsfGrwfkg4Cbl0IW/NPpVjXnq7jHL6JjgLvjQj5jo3dDnjGG03Q3Vs9LuKN8bu+YQqL22aaxmUYW0QIDAQAB";

        Intent intent = new Intent();
        intent.putExtra("app_id", app_id);
        intent.putExtra("private_key", private_key);
        intent.putExtra("public_key", public_key);

        try {
            // Initialisation results also come back through this listener; an SDKError thrown here
            // is only printed.
            SDKCore.initSDK(MainActivity.this, intent, this);
        } catch (SDKError e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The SDK is shut down before the activity is destroyed; afterwards MyApp is told to exit
        // and to finish its current activity.
        SDKCore.exitSDK(this);
        super.onDestroy();
        app.exitApp();
        app.finishCurrentActivity();
    }

    @Override
    public void onErrorResponse(SDKError error) {
        String tips = error.getMessage();
        // A null or empty SDK message is replaced with a fixed text, so the posted message always
        // carries something.
        if (TextUtils.isEmpty(tips)) {
            tips = "SDK occur error!";
        }

        Message msg = new Message();
        // Code 0x02 carries the error text in obj to the handler.
        msg.what = 0x02;

        msg.obj = tips;

        handler.sendMessage(msg);

        // Only the first error schedules the exit message, 3000 ms later; later errors only post
        // their text.
        if (shouldDelay) {
            shouldDelay = false;
            Message msgResult = new Message();
            msgResult.what = exitMessageWhat;
            handler.sendMessageDelayed(msgResult, 3000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ate = true;

        // Back键
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back first closes an open panel; only with none open does it show the exit
            // confirmation dialog.
            if(hideMenus()) {
                // 没有子菜单可返回，则退出
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.layout_dialog, null);
                final CenterDialog dialog = new CenterDialog(this, layout, R.style.mydialog);
                dialog.show();

                Button okBtn = (Button) layout.findViewById(R.id.dialog_postbtn);
                Button cancelBtn = (Button) layout.findViewById(R.id.dialog_negabtn);
                TextView content = (TextView) layout.findViewById(R.id.dialog_prompt);
                content.setText(R.string.is_exit);

                // OK goes to MainExitListener; cancel goes to MainDialogDismissListener, which is
                // given this dialog.
                okBtn.setOnClickListener(new MainExitListener(this));
                cancelBtn.setOnClickListener(new MainDialogDismissListener(this, dialog));
            }
            break;

        default:
            ate = false;
        }
        // Back is always consumed, so the default finish never runs; every other key returns false
        // and gets default handling.
        return ate;
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPause(this);

        // The shared video view is paused and the whole menu layout hidden while the activity is
        // not in front.
        videoView.pauseIfNotPlaying();
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.umeng.analytics.MobclickAgent.onResume(this);

        // Any clip other than the two main-menu ones means another screen used the shared view, so
        // the idle menu clip is started again before resuming.
        if (!(videoView.videoName.equals("shouye-kaichang.mp4") || 
                videoView.videoName.equals("shouye-kong.mp4"))) {
            videoView.playFile(true, "shouye-kong.mp4", true);
        }
        videoView.resumeIfPaused();
        // Undoes the hiding done in onPause.
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessful(int requestCode, Response response) {
        // Type 100 schedules the exit message after 3000 ms and clears shouldDelay, so a later
        // error will not schedule a second one.
        if (response.getType() == 100) {
            shouldDelay = false;
            Message msgResult = new Message();
            msgResult.what = exitMessageWhat;
            handler.sendMessageDelayed(msgResult, 3000);
        } else if (response.getType() == 101) {
            // Type 101 sets the response message to "00", then posts code 0x0e with the response
            // data in obj and its status in arg1; other types are ignored.
            response.setMessage("00");
            Message msg = new Message();
            msg.what = 0x0e;
            msg.obj = response.getData();
            msg.arg1 = response.getStatus();
            handler.sendMessage(msg);
        }

    }

}
