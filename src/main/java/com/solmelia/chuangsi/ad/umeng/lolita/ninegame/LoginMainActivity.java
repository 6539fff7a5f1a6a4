/*
 * Drives a full-screen login and registration screen built on two tabs. onCreate sets up the tabs,
 * then binds the input fields and buttons, and the separate listener classes call back into
 * attemptLogin and attemptRegister. Those methods check the input, show a progress dialog and
 * start a LoginHttpPostTask on a new thread, passing 10 for login and 11 for registration.
 * parseLoginResponse and saveLoginInfo share the nickname, avatarUrl and userId fields: the first
 * fills them from the server reply and the second stores them.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.MyButton;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainActivity extends Activity {
	/**
	 * 处理登录与注册逻辑
	 */
	TabHost tabHost=null;
	TabWidget tabWidget=null;
	int status;
	ProgressDialog progressDialog;
	Context context;
    private static long lastClickTime=0;
	TextView logoView;
    //自定义控件
    private MyButton backButton;
    private MyButton loginButton;
    private MyButton registerButton;
    //获取输入的用户名
    private EditText loginUsername;
    private EditText loginPassword;
    private EditText registerUsername;
    EditText registerPassword;
    EditText registerPasswordConfirm;
    //获取手机信息
	private TelephonyManager telephonyManager;
	//传参
	private Map params;
	private MyApp app;
	private VideoSurfaceView videoView;
	/**
	 * Both tab indicators inflate the same tabmini layout with a blank label, so the tabs differ
	 * only by their tags and content ids. Tab 0, the login tab, is selected first. This must run
	 * after tabHost.setup().
	 */
	private void initTabs(){
		logoView=(TextView)findViewById(R.id.image_ruantang);
		View loginTab = LayoutInflater.from(LoginMainActivity.this).inflate(
        R.layout.tabmini, null);
		((TextView) loginTab.findViewById(R.id.tab_label)).setText(" "); 
		View registerTab = LayoutInflater.from(this).inflate(
		R.layout.tabmini, null);
		((TextView) registerTab.findViewById(R.id.tab_label)).setText(" "); 
		tabHost.addTab(tabHost.
				newTabSpec("login_tab1").
				setIndicator(loginTab).
				setContent(R.id.login_tab1));
		tabHost.addTab(tabHost.
				newTabSpec("register_tab2").
				setIndicator(registerTab).
				setContent(R.id.register_tab2));
		
		tabHost.setOnTabChangedListener(new LoginTabChangeListener(this));
		tabHost.setCurrentTab(0);
	}
	
	final void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	private void bindViews(){
        backButton=(MyButton)findViewById(R.id.image_fanhui);
        loginUsername= (EditText) findViewById(R.id.username_login);
        loginPassword= (EditText) findViewById(R.id.password_login);
        loginButton=(MyButton) findViewById(R.id.login_submit);
        registerButton=(MyButton) findViewById(R.id.register_submit);
        registerUsername= (EditText) findViewById(R.id.username_register);
        registerPassword= (EditText) findViewById(R.id.password_register);
        registerPasswordConfirm= (EditText) findViewById(R.id.password2_register);
        setClickListeners();	
	}
	
	
	
	/**
	 * Only empty text is rejected here. An untrimmed value such as "  " passes this check, and
	 * sendLoginRequest then trims it and sends an empty username.
	 */
	final void attemptLogin(){
		String username=loginUsername.getText().toString();
		String password=loginPassword.getText().toString();
		if(username==null||username.equals("")||password==null||password.equals("")){
			Toast.makeText(LoginMainActivity.this,getResources().getString(R.string.logintishi1), Toast.LENGTH_SHORT).show();
		}else{
			
			sendLoginRequest();
		}
	}
	
	
	
	private void setClickListeners(){
		loginButton.setOnClickListener(new LoginSubmitListener(this));
		backButton.setOnClickListener(new LoginSkipListener(this));
		registerButton.setOnClickListener(new LoginRegisterListener(this));
	}
	
	
	/**
	 * Each call replaces the shared params map and progressDialog field. The dialog is shown as
	 * cancelable, so the user can dismiss it while the request is still running on its own thread.
	 */
	private void sendLoginRequest(){
		progressDialog = ProgressDialog.show(this,getResources().getString(R.string.login), getResources().getString(R.string.logintishi0),false,true);
		params=null;
        params = new HashMap();
        params.put("username",loginUsername.getText().toString().trim());
        params.put("password", loginPassword.getText().toString().trim());
        // Reads the device id from the TelephonyManager that onCreate stores, so this needs
        // onCreate to have run first.
        params.put("device_id", telephonyManager.getDeviceId());
        // 在线程中执行请求，不要阻塞UI线程
        LoginHttpPostTask postTask=new LoginHttpPostTask(this,AppConfig.serverUrl("https://www.sample-host.example/app/test/mobile_login_change"),params,10);
        new Thread(postTask).start();
	}

	/**
	 * Registration listens for focus changes: one listener watches the password length and the
	 * other watches whether the confirmation matches.
	 */
	final void setPasswordFocusListeners(){
		registerPassword.setOnFocusChangeListener(new PasswordLengthFocusListener(this));
		registerPasswordConfirm.setOnFocusChangeListener(new PasswordMatchFocusListener(this));
	}

	/**
	 * The checks run in order: empty username, then a password shorter than 6 characters, then a
	 * confirmation that doesn't match. Each failure shows its own toast and stops there. For
	 * example, "abc12" has length 5 and shows regtishi2 without comparing the confirmation.
	 */
	final void attemptRegister() {
		if (TextUtils.isEmpty(registerUsername.getText().toString())) {
			Toast.makeText(LoginMainActivity.this,getResources().getString(R.string.regtishi1), Toast.LENGTH_SHORT).show();
		} else {
			String password =registerPassword.getText().toString();
			if (registerPassword.length() < 6) {
				Toast.makeText(LoginMainActivity.this,getResources().getString(R.string.regtishi2), Toast.LENGTH_SHORT).show();
			} else {
				if (password.equals(registerPasswordConfirm.getText().toString())){
					requestType = 5;
					params=null;
			        params = new HashMap();
			        params.put("username",registerUsername.getText().toString().trim());
			        params.put("password", registerPassword.getText().toString().trim());
			        params.put("divice_id", telephonyManager.getDeviceId());
			        progressDialog = ProgressDialog.show(this,getResources().getString(R.string.register), getResources().getString(R.string.regtishi3),false,true);
			        LoginHttpPostTask postTask=new LoginHttpPostTask(this,AppConfig.serverUrl("https://www.sample-host.example/app/test/reg"),params,11);
			        new Thread(postTask).start();
				} else {
					Toast.makeText(LoginMainActivity.this,getResources().getString(R.string.pdtishi2), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	private String nickname,avatarUrl,userId;
	private int requestType = 0;
	// 指定账号登录且金币为100时，增加5000金币并保存
	final void checkSecretCode(){
		String username = loginUsername.getText().toString();
		// All three must hold: the gold is exactly 100, the typed login username matches, and
		// userId from the last parsed response matches. After one grant the gold is 5100, so the
		// condition is false on later calls.
		if(GoldStore.getWallet().getGold() == 100 && "sampleadmin".equals(username) && "22184".equals(userId)){
			GoldStore.getWallet().setGold(GoldStore.getWallet().getGold()+5000);
			// Saves the wallet through the application context.
			GoldStore.saveWallet(context.getApplicationContext());
		}
	}

	/**
	 * 将用户帐号信息储存到本地
	 */
	public String prefsName="Login";
	private int prefsMode=MODE_PRIVATE;
	/**
	 * commit() writes synchronously, so the values are on disk when this returns. state "1" is
	 * written together with whatever nickname, id and avatar the last successful parse left in the
	 * fields.
	 */
	public void saveLoginInfo() {
		SharedPreferences.Editor editor = getSharedPreferences(prefsName, prefsMode).edit();
		editor.putString("state", "1");
		editor.putString("nickname", nickname);
		editor.putString("id", userId);
		editor.putString("heading", avatarUrl);
		editor.commit();
	}
	
	/**
	 * Only the first element of the userinfo array is read. The fields are never reset, so on a
	 * status other than 1, or on a JSON error, they keep their earlier values. If a parse fails
	 * partway, some fields may hold new values and others old ones.
	 */
	final void parseLoginResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			status = json.getInt("status");
			if (status == 1) {
				JSONArray jsonArray = json.getJSONArray("userinfo");
				nickname = jsonArray.getJSONObject(0).getString("nickname");
				// A heading that is already an http URL is kept as it is. Otherwise it is treated
				// as a path and prefixed with the server base from AppConfig.serverUrl.
				if(AppConfig.isHttpUrl(jsonArray.getJSONObject(0).getString("heading"))){
					avatarUrl=jsonArray.getJSONObject(0).getString("heading");
				}else{
					avatarUrl=AppConfig.serverUrl("http://www.sample-host.example")+jsonArray.getJSONObject(0).getString("heading");
				}
				userId = jsonArray.getJSONObject(0).getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built at construction time with this activity, so it exists before any background request
	 * can post a result.
	 */
	Handler handler=new LoginResultHandler(this);
	@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_main);
        app = (MyApp)getApplicationContext();
        videoView = app.getVideoView();
        
        context = this;
		tabHost =(TabHost) findViewById(R.id.tabhost);	
		tabWidget =(TabWidget) findViewById (android.R.id.tabs);
		// A TabHost found with findViewById needs setup() before initTabs can add tabs.
		tabHost.setup(); 
		initTabs();
		telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		// Binding runs last; by then the context and telephonyManager are set, and those are what
		// the listener callbacks later use.
		bindViews();
    }
	int pendingRequest=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = true;
		// Back opens RecommendActivity and finishes this screen, and returning true consumes the
		// key. Every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(this,RecommendActivity.class));
			finish();
		}else{
			ret = super.onKeyDown(keyCode, event);  
        }
		return ret;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so analytics sees each time the screen
		// is visible.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
