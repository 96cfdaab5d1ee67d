/*
 * Shows the privacy policy page in a WebView, with a progress bar that follows loading and a back
 * button that closes the screen. The hardware back key moves back through the page history before
 * it leaves the activity.
 */
package cleaner.battery.security.optimize.speed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class PrivacyActivity extends Activity {
	
	private WebView webView;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_privacy );

		// Find your WebView
		final ProgressBar myProgressBar=(ProgressBar)findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById( R.id.webview );
		findViewById( R.id.privacy_back ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				finish();
			}
		} );

		webView.setWebChromeClient(new WebChromeClient()  
		{	
		   @Override  
		   public void onProgressChanged(WebView view, int newProgress)   
		   {  
		       // The bar hides at 100 percent and reappears with the new value whenever a later
		       // load reports less, so it follows each navigation.
		       if (newProgress == 100) {  
		           myProgressBar.setVisibility(View.GONE);
		       } else {  
		           if (myProgressBar.getVisibility() == View.GONE)  
		               myProgressBar.setVisibility(View.VISIBLE);  
		           myProgressBar.setProgress(newProgress);  
		       }  
		       super.onProgressChanged(view, newProgress);  
		   }
		});
        webView.loadUrl("http://203.0.113.10/privacy_bc.html");
        // Set after loadUrl has been called; the finished callback reads the page title and leaves
        // it unused.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.getTitle();
            }

        });

	}

	
	/** 
	 * Handle the back event inside of the webview
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// check for back key
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// Back consumes the key by stepping back one page; only with no history left does it
			// fall through and close the activity.
			webView.goBack();
			return true;
		}
		// default behaviour
		return super.onKeyDown(keyCode, event);
	}
}
