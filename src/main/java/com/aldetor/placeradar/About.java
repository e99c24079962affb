/*
 * Builds the about screen from the installed package's name and version plus a label picked by the
 * debug_mode boolean resource, and shows a website link. onCreate fills the views and stores the
 * link URL as the website view's tag, and onClick reads that tag back to open WebViewActivity. The
 * tag must be set before the listener is registered, since onClick depends on it.
 */
package com.aldetor.placeradar;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldetor.placeradar.helper.GoogleAnalytics;
import com.aldetor.placeradar.staticfunctions.Logger;

public class About extends ActionBarActivity implements View.OnClickListener {



        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_about);
                
                // Starts empty, so if the package lookup fails the text view is set to a blank
                // string rather than left with its layout text.
                String aboutText = "";
                try {
                        String releaseMode;
						// A true debug_mode resource gives "Beta Release"; any other value gives
						// "Production Release".
						if (getResources().getBoolean(R.bool.debug_mode)) {
							releaseMode = "Beta Release";
						} else {
							releaseMode = "Production Release";
						}
						
						PackageManager manager = this.getPackageManager();
						PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
						
						// Gives three lines, e.g. "App Name = <package>", "VersionName =
						// <version>", "Production Release".
						aboutText = "App Name = " + info.packageName + "\nVersionName = " + info.versionName + "\n" + releaseMode;
						
                } catch (PackageManager.NameNotFoundException e) {
                        // A failed lookup of the app's own package is reported and logged, and
                        // onCreate still goes on to build the views.
                        GoogleAnalytics.trackException(this, false, e);
                        Logger.e(this, getResources().getString(R.string.place_radar_error), e);
                }
                
                TextView tvAboutText = (TextView)findViewById(R.id.AboutText);
                tvAboutText.setText(aboutText);
                
                TextView tvAboutWebsite = (TextView)findViewById(R.id.AboutWebsite);
                String link = getString(R.string.placeRadarURL);
                // The anchor markup only styles the friendly text as a link; taps reach onClick
                // through the listener set below.
                tvAboutWebsite.setText(Html.fromHtml("<a href=\"" + link + "\">" + getString(R.string.placeRadarFriendlyURL) + "</a>"));
                // The raw URL rides on the view's tag, so onClick can read it from the clicked
                // view without a field.
                tvAboutWebsite.setTag(link); 
                tvAboutWebsite.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
                if (v instanceof TextView) {
                      // Only the website view is registered here, so any TextView click carries
                      // the URL tag set in onCreate.
                      String link = v.getTag().toString();
                      Intent i = new Intent(this, WebViewActivity.class);
                      // The URL is sent as a parsed Uri under "link", with a fixed title and an
                      // empty subtitle.
                      i.putExtra("link", Uri.parse(link));
                      i.putExtra("title", "Place Radar");
                      i.putExtra("subtitle", "");
                      startActivity(i);
                }
 
                
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                // Returns true without inflating any items.
                return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                int id = item.getItemId();
                // action_settings is consumed with no action; other items go to the superclass.
                if (id == R.id.action_settings) {
                        return true;
                }
	            return super.onOptionsItemSelected(item);
        }

        /**
         * A placeholder fragment containing a simple view.
         */
        public static class PlaceholderFragment extends Fragment {

                public PlaceholderFragment() {
                }

                @Override
                public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
                        // attachToRoot is false, so the caller's container adds the returned view
                        // itself.
                        View rootView = inflater.inflate(R.layout.activity_about,
                                        container, false);
                        return rootView;
                }
        }

	


}
