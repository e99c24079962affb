/*
 * Runs a map-and-list search for nearby places around the device's position or a long-pressed
 * custom point. The Find button builds a request URL for the chosen place type and radius, and a
 * PlacesTaskFragment runs it. The results come back through PlacesOnPostExecute and become map
 * markers, with pages fetched in a chain up to a per-radius limit. Every marker's Place is stored
 * in mPlaces under the marker id, and both the map and the PlaceListFragment read from that map.
 * Tapping an info window or a list row starts a details task whose callback opens
 * PlaceDetailsActivity. Search state survives recreation through the saved Bundle and a
 * SaveStateFragment found by tag.
 */
package com.aldetor.placeradar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.aldetor.placeradar.Util.Dialogs;
import com.aldetor.placeradar.Util.Phone;
import com.aldetor.placeradar.Util.Security;
import com.aldetor.placeradar.Util.SharedPreference;
import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.advertising.HotelSearchCriteria;
import com.aldetor.placeradar.graphics.Util;
import com.aldetor.placeradar.helper.GoogleAnalytics;
import com.aldetor.placeradar.maputils.DistanceUnits;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.aldetor.placeradar.widgets.ListSortAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONObject;

import garreVan.EndDatePickerFragment;
import garreVan.ExpediaHotelInformationTaskFragment;
import garreVan.ExpediaRoomPhotoURLSTaskFragment;
import garreVan.PlaceDetailsTaskFragment;
import garreVan.PlacesTaskFragment;
import garreVan.SaveStateFragment;
import garreVan.StartDatePickerFragment;

/**
 * Receives the results of the place, details, photo-URL and hotel-information task fragments, Play
 * Services connection and location callbacks, date-picker results, map readiness, action-bar
 * dropdown navigation and list-row clicks; all of these feed the same shared fields below.
 */
public class MainActivity extends ActionBarActivity
		implements PlacesTaskFragment.PlacesTaskCallbacks,PlaceDetailsTaskFragment.PlaceDetailsTaskCallbacks,
		ExpediaRoomPhotoURLSTaskFragment.ExpediaRoomPhotoURLSTaskCallbacks,
		GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,
	   		   LocationListener,StartDatePickerFragment.StartDatePickerListener,EndDatePickerFragment.EndDatePickerListener,
	   		   ExpediaHotelInformationTaskFragment.ExpediaHotelInformationTaskCallbacks,
	   		   map_fragment.IGoogleMap,ActionBar.OnNavigationListener,PlaceListFragment.OnFragmentInteractionListener
{

	/**
	 * Location updates are requested every UPDATE_INTERVAL = 1000 * 5 = 5000 ms, and are never
	 * delivered faster than FASTEST_INTERVAL = 1000 * 1 = 1000 ms.
	 */
	public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
	private static final int MILLISECONDS_PER_SECOND = 1000;
	private static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
	private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
	private static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;
	/**
	 * Request code handed to the Play Services error dialog when a connection failure has no
	 * resolution.
	 */
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
	/**
	 * Request code for startResolutionForResult when a connection failure can be resolved by
	 * another activity.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	/**
	 * Marker hues passed to BitmapDescriptorFactory.defaultMarker: one for the custom search point
	 * and one for a favourite. UNDEFINED_COLOR (-1) tells drawMarker to skip setting an icon, so
	 * the map's default marker is drawn.
	 */
	private static final float CUSTOM_COLOR = 120;
	private static final float FAVOURITE_COLOR = 60;
	private static final float LAST_LOCATION_COLOR = 240;
	private static final float UNDEFINED_COLOR = -1;
	/**
	 * Holds state across activity recreation that the Bundle does not carry: the last marker whose
	 * info window the user opened, the navigation item, the list position, the sort choice and the
	 * hotel dates.
	 */
	protected SaveStateFragment mSaveStateFragment;

	/**
	 * A long-pressed or favourite point; while non-null it overrides device fixes as the search
	 * centre.
	 */
	LatLng mCustomLocation=null;
	Marker mLastKnownLocation=null;
	GoogleMap mGoogleMap=null;
	map_fragment mMapFragment;
	/**
	 * Every Place on the map, keyed by the id of its marker. List-row ids and info-window lookups
	 * rely on this keying.
	 */
	HashMap<String, Place> mPlaces=new HashMap<String, Place>();
	/**
	 * Favourites in the order they were read, which matches spinner entries 1..n; entry 0 is the
	 * "-Favourite-" placeholder.
	 */
	LinkedHashMap<String, Place> mSavedPlaces=new LinkedHashMap<String, Place>();
	/**
	 * Marker positions only, used to build the bounds the camera fits after a search.
	 */
	private ArrayList<LatLng> mMarkerArray = new ArrayList<LatLng>();
	private HashMap<String, Marker> mVisibleMarkers = new HashMap<String, Marker>();
	Spinner mSprPlaceType=null,mSprMapRadius,mSprSavedPlaces,mSprSort;
	/**
	 * mPlaceType holds the request values and mPlaceTypeName the labels shown; both are indexed by
	 * the place-type spinner position. mMapRadius and mMapRadiusZoom share the radius spinner
	 * index mRadiusPos.
	 */
	String[] mPlaceType=null, mPlaceTypeName=null,mListSort=null, mMapRadius=null,mMapRadiusZoom=null;
	ProgressBar mProgressBar;
	/**
	 * The label of the selected place type, for example "hotel". It drives the hotel-only controls
	 * and the result toast text.
	 */
	String mLastPlaceType;
	TextView mStartDate,mEndDate;
	FrameLayout mFragmentContainer;
	
	/**
	 * -1 in both fields marks "no search centre yet"; onConnected, setMapLocation and clearMap all
	 * test for or restore this pair.
	 */
	double mLatitude=-1,mLongitude=-1;
	/**
	 * mZoom is non-zero only after a restore, and it then overrides the radius-based zoom in
	 * setMapLocation. mMaxPlaceRequests caps how many result pages one Find fetches.
	 */
	int mPlaceTypePos=0,mRadiusPos=0,mZoom=0,mMaxPlaceRequests=0;
	LocationClient mLocationClient;
	LocationManager mLocationManager;
	LocationRequest mLocationRequest;
	
	ImageButton mBtnFind, mBtnCloseSavedPlace;
	FlowLayout mLLDatePickers;
	SharedPreference mFavsSharedPreference,mSPSettings;
	Map<String, ?> mSettings=null;
	/**
	 * The Place whose info window was open when state was saved; it is matched by JSON to re-open
	 * the window after the markers are redrawn.
	 */
	Place mSavedOpenInfoWinPlace=null;
	/**
	 * Next-page token from the last place results; null means no further page, and doFind only
	 * adds a pagetoken parameter when it is set.
	 */
	Object mNext_Page_Token=null;
	private AdView mAdView;
	HotelSearchCriteria mHotelSearchCriteria;
	
	private PlacesTaskFragment mPlacesTaskFragment;
	private PlaceDetailsTaskFragment mPlaceDetailsTaskFragment;
	private ExpediaRoomPhotoURLSTaskFragment mExpediaPhotoURLSTaskFragment;
	private ExpediaHotelInformationTaskFragment mExpediaHotelInformationTaskFragment;
	/**
	 * Pages fetched so far for the current Find; it is reset to 0 by the Find button and compared
	 * with mMaxPlaceRequests in executePlaces.
	 */
	private int mNumPlaceRequests=0;
	int photo_timeout_message=0;
	private int mOrient=-1;
	/**
	 * Camera target saved before recreation; the global layout listener moves the camera there
	 * once and then nulls it.
	 */
	private LatLng LatLngMapCentre=null;
	Handler mMapHandler = new Handler();
	/**
	 * Set when a bounds camera update throws, so the bounds fit is retried the next time the map
	 * fragment is shown.
	 */
	private boolean mRecalculateBounds=false;
	
	PlaceListFragment mPlaceListFragment;
    ListSortAdapter mSortAdapter;
	ArrayAdapter<CharSequence> mSortAdapter_alt;
    ArrayAdapter mSpinnerAdapter;
	
	private FragmentManager mFM;
	private Fragment mFragmentVisible;
	/**
	 * Takes a View so a layout click handler can be bound to it directly; the View is ignored.
	 */
	public void swapFrags(View v){swapFragments();}
	
	/**
	 * Reuses the map and list fragments found by tag when the activity is recreated, and creates
	 * them only when absent. Both start hidden; showFragment later reveals one, based on the
	 * navigation item.
	 */
	private void setupFragments() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		// Returns a fragment that has the passed in tag if it exists
		mMapFragment = (map_fragment) mFM.findFragmentByTag("MapFragment");
		// Without this lookup, each recreation would stack another map fragment into
		// fragment_container.
		if (mMapFragment == null) {
			// We don't have a map fragment, so create it
			mMapFragment = map_fragment.newInstance();
			ft.add(R.id.fragment_container, mMapFragment, "MapFragment");
		}
		// Hidden here even when reused, so showFragment's check against mFragmentVisible (null
		// after recreation) always performs a real show.
		ft.hide(mMapFragment);
		// Returns a fragment that has the passed in tag if it exists
		mPlaceListFragment = (PlaceListFragment) mFM.findFragmentByTag("ListFragment");
		if (mPlaceListFragment == null) {
			// We don't have a list fragment, so create it
			mPlaceListFragment = new PlaceListFragment();
			ft.add(R.id.fragment_container, mPlaceListFragment, "ListFragment");
		}
		ft.hide(mPlaceListFragment);
		ft.commit();
	}

	/**
	 * Toggles between map and list; it does nothing while mFragmentVisible is still null.
	 */
	private void swapFragments() {
		// Change our map fragment's visibility
		if (mFragmentVisible instanceof PlaceListFragment) {
			showFragment(mMapFragment);
		} else if (mFragmentVisible instanceof map_fragment) {
			showFragment(mPlaceListFragment);
		}
	}

	/**
	 * Shows the requested fragment and hides the other, and is a no-op when that fragment is
	 * already visible, so the layout listener can call it on every pass. The sort spinner appears
	 * only with the list and not in favourites mode.
	 */
	private void showFragment(Fragment fragmentIn) {
		if ((fragmentIn!=null) && (mFragmentVisible!=fragmentIn)) {
			
			if (fragmentIn instanceof map_fragment) {
				mFM.beginTransaction()
				   .hide(mPlaceListFragment).commit();
				mFM.beginTransaction()
				   .show(mMapFragment).commit();
				// A bounds animation that failed while the map was hidden is replayed here, when
				// the map becomes visible.
				if (mRecalculateBounds) {
					showMapWithinBounds(getMarkersBounds());
					mRecalculateBounds=false;
				}
				mSprSort.setVisibility(View.GONE);
			} else {
				mFM.beginTransaction()
					.hide(mMapFragment).commit();
				mFM.beginTransaction()
					.show(mPlaceListFragment).commit();
				
				mSprSort.setVisibility(View.VISIBLE);
				if (mSprSavedPlaces.getVisibility()==View.VISIBLE)
					mSprSort.setVisibility(View.GONE);
			}
			mFragmentVisible = fragmentIn;
		}
	}
	/**
	 * Rebuilds the list from mPlaces, sorted by the sort spinner: 0/1 distance from the search
	 * centre ascending/descending, 2/3 rating, 4/5 price. Any other position keeps HashMap order.
	 * It then highlights the place of the last opened marker and scrolls to the top.
	 */
	private void populateListFragment () {
		if (mPlaceListFragment!=null) {
			List<Place> placesList = new ArrayList<Place>(mPlaces.values());
			int pos=mSprSort.getSelectedItemPosition();
			switch(pos) {
				case 0:
					Collections.sort(placesList, new Place.DistanceComparator(new LatLng(mLatitude, mLongitude),Place.AscDesc.Asc));
					break;
				case 1:
					Collections.sort(placesList, new Place.DistanceComparator(new LatLng(mLatitude, mLongitude),Place.AscDesc.Desc));
					break;
				case 2: 
					Collections.sort(placesList, new Place.RatingComparator(Place.AscDesc.Asc));
					break;
				case 3: 
					Collections.sort(placesList, new Place.RatingComparator(Place.AscDesc.Desc));
					break;
				case 4: 
					Collections.sort(placesList, new Place.PriceComparator(Place.AscDesc.Asc));
					break;
				case 5: 
					Collections.sort(placesList, new Place.PriceComparator(Place.AscDesc.Desc));
					break;
			}
			
			// The cast holds because placesList was created as an ArrayList a few lines above.
			mPlaceListFragment.refreshData((ArrayList<Place>)placesList);
			if (mSaveStateFragment.getmLastUserOpenedInfoWinMarker()!=null)
				mPlaceListFragment.highlightRow(mPlaces.get(mSaveStateFragment.getmLastUserOpenedInfoWinMarker().getId()));
			mPlaceListFragment.setSelection(0);
		}
	}
	
	private void sortListFragment(int pos) {
		
	}

	/**
	 * Position 0 shows the map and discards any saved list position (-1 means none). Any other
	 * position shows the list and highlights a row: the marker whose info window is open wins,
	 * otherwise a saved list position is used once and then cleared.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		mSaveStateFragment.setmNavigationItem(position);
		if (position==0) {
			showFragment(mMapFragment);
			mSaveStateFragment.setmListPosition(-1);
		} else {
			showFragment(mPlaceListFragment);
			boolean bClickedFromMap=(mSaveStateFragment.getmLastUserOpenedInfoWinMarker()!=null &&
										mSaveStateFragment.getmLastUserOpenedInfoWinMarker().isInfoWindowShown());
			if(bClickedFromMap) {
				// Looks up the Place through its marker id, then asks the list fragment for that
				// Place's row index.
				int pos=mPlaceListFragment.getPosition(mPlaces.get(mSaveStateFragment.getmLastUserOpenedInfoWinMarker().getId()));
				mPlaceListFragment.highlightRow(pos);
				mPlaceListFragment.setSelection(pos);
			}
			else {
				if (mSaveStateFragment.getmListPosition()!=-1) {
					mPlaceListFragment.highlightRow(mSaveStateFragment.getmListPosition());
					mPlaceListFragment.setSelection(mSaveStateFragment.getmListPosition());
					mSaveStateFragment.setmListPosition(-1);
				}
			}
		}
		return true;
	}

	/**
	 * A list row id is a marker id, because mPlaces is keyed that way. The row's marker gets its
	 * info window opened and the details download started, as if it had been tapped on the map.
	 */
	@Override
	public void onFragmentInteraction(String id) {
		Place place =mPlaces.get(id);
		Marker marker=mVisibleMarkers.get(id);
		markerClicked(marker,false);
		infoWindowClicked(marker);
	}

	
	/**
	 * Builds the action-bar list navigation, finds or creates the task fragments and
	 * SaveStateFragment by tag, configures location requests and wires every control. Saved state
	 * is applied last, once all spinners exist. Any exception is reported to analytics and logged
	 * instead of crashing the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			 // Set up the dropdown list navigation in the action bar.
			mSpinnerAdapter = ArrayAdapter.createFromResource(
					actionBar.getThemedContext(),
					R.array.action_list,
					R.layout.ddl_map_list);
					
			
			actionBar.setListNavigationCallbacks(mSpinnerAdapter, this);
			
			// Orientation at creation time.
			mOrient=getResources().getConfiguration().orientation;
						
			mFM = getSupportFragmentManager();
			// Task fragments are looked up by the same tags they are added under, so a task
			// started before recreation is still found and can be replaced or cancelled.
			mPlacesTaskFragment = (PlacesTaskFragment) mFM.findFragmentByTag("PlacesTask");
			mPlaceDetailsTaskFragment = (PlaceDetailsTaskFragment) mFM.findFragmentByTag("PlaceDetailsTask");
			mExpediaPhotoURLSTaskFragment  = (ExpediaRoomPhotoURLSTaskFragment) mFM.findFragmentByTag("ExpediaPhotoURLSTaskFragment");
			mExpediaHotelInformationTaskFragment = (ExpediaHotelInformationTaskFragment) mFM.findFragmentByTag("ExpediaHotelInformationTaskFragment");
			mSaveStateFragment=(SaveStateFragment) mFM.findFragmentByTag("SaveStateFragment");
			// Created once per task; on recreation the existing instance, with its stored state,
			// is picked up by tag instead.
			if (mSaveStateFragment==null) {
				mSaveStateFragment=new SaveStateFragment();
				mFM.beginTransaction().add(mSaveStateFragment,"SaveStateFragment").commit();
			}

			mLocationClient = new LocationClient(this, this, this);
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// High-accuracy updates at the 5000 ms / 1000 ms intervals defined above; they start
			// in onConnected.
			mLocationRequest = LocationRequest.create();
	        // Use high accuracy
	        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	        mLocationRequest.setInterval(UPDATE_INTERVAL);
	        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
	        setupFragments();
	        mFragmentContainer = (FrameLayout)findViewById(R.id.fragment_container);
	        RelativeLayout layout=(RelativeLayout) findViewById(R.id.rl_main);
	        ViewTreeObserver vto = layout.getViewTreeObserver();
	        // Runs after every layout pass, because the map can only be positioned and markers
	        // re-opened once views are measured. Each step is guarded so repeated passes are
	        // harmless: the saved centre is consumed once, and showFragment ignores a fragment
	        // that is already visible.
	        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	try {
				        if (LatLngMapCentre != null && mGoogleMap != null){
				        	mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(LatLngMapCentre));
				        	LatLngMapCentre=null;
				        }
				        // Re-opens the info window that was open before recreation, but only when
				        // a saved place was recovered and the marker is not already showing its
				        // window.
				        if (mSaveStateFragment.getmLastUserOpenedInfoWinMarker() != null &&
				        	!mSaveStateFragment.getmLastUserOpenedInfoWinMarker().isInfoWindowShown() && mSavedOpenInfoWinPlace != null)
				        	markerClicked(mSaveStateFragment.getmLastUserOpenedInfoWinMarker(), true);
				        switch (mSaveStateFragment.getmNavigationItem())  {
				        case 0:
				        	showFragment(mMapFragment);
				        	break;
				        case 1:
				        	showFragment(mPlaceListFragment);
				        	break;
				        }
				    } catch (Exception e) {
				    	Logger.e(getApplicationContext(), getResources().getString(R.string.place_radar_error), e);
				    }
	            }
				
	        });

	        mLLDatePickers=(FlowLayout) findViewById(R.id.ll_refineSearch);
	        mLLDatePickers.setVisibility(View.GONE);
	        mStartDate=(TextView)findViewById(R.id.tv_start_date); 
	        mEndDate=(TextView)findViewById(R.id.tv_end_date); 
	        mSprSort=(Spinner)findViewById(R.id.spr_sort);
	        mFavsSharedPreference=new SharedPreference(getString(R.string.fav_places_key_file), this);
	        
			// mSettings must be loaded before populateRadiusSpinnerEntries and getPlacesAPICall,
			// which both read the SearchUnits key from it.
			try {
				mFavsSharedPreference=new SharedPreference(getString(R.string.fav_places_key_file), this);
				mSPSettings=new SharedPreference(getResources().getString(R.string.settings_key_file), this);
				mSettings=mSPSettings.readAll();
			} catch (Resources.NotFoundException e) {
				EasyTracker easyTracker = EasyTracker.getInstance(this);
	    		easyTracker.send(MapBuilder
	    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
	    	          // to be used to find the root cause
	    	          // exception.
	    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
	    	    	                  e), // The exception.
	    	    	  false) // False indicates a non-fatal exception
	    	    .build());
	    		Logger.e(this, getResources().getString(R.string.place_radar_error),e);
			}
	        mSprSavedPlaces=(Spinner) findViewById(R.id.spr_saved_places);
			mBtnCloseSavedPlace=(ImageButton) findViewById(R.id.btn_close_saved_place);
			mBtnCloseSavedPlace.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					closeFavs();
				}
			});
			// Entry 0 is the placeholder, so pos - 1 indexes mSavedPlaces. Choosing a favourite
			// makes it the search centre and replaces the map contents with a single
			// favourite-hued marker. Nothing is redrawn when setMapLocation cannot position the
			// camera.
			mSprSavedPlaces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					boolean bMarkerAlreadyOnMap=false;
					if (mSprSavedPlaces.getVisibility()==View.VISIBLE && pos > 0) {
						Place place=(Place) mSavedPlaces.values().toArray()[pos-1];
						mCustomLocation=new LatLng(place.getLat(),place.getLng());
						mLatitude=place.getLat();
						mLongitude=place.getLng();
						//check that the selected place isn't already on map. If it is, don't recreate it
						if (mPlaces.size()==1) {
								if(((Place)mPlaces.values().toArray()[0]).getJSON().equals(place.getJSON()))
									bMarkerAlreadyOnMap=true;
						}
						if (!bMarkerAlreadyOnMap && setMapLocation(true)) {
							mNext_Page_Token=null;
							mPlaces.clear();
							mGoogleMap.clear();
							Marker marker = drawMarker(new LatLng(place.getLat(), place.getLng()),FAVOURITE_COLOR, "");
							// The new marker counts as the last opened one, so switching to the
							// list highlights it.
							mSaveStateFragment.setmLastUserOpenedInfoWinMarker(marker);
							mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
							place.setmMarkerID(marker.getId());
							mPlaces.put(marker.getId(),place);
							mVisibleMarkers.put(marker.getId(), marker);
							populateListFragment();
						}		
					}
				
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
		
				}
			});
			
	        
			mPlaceType=getResources().getStringArray(R.array.place_type);
			mPlaceTypeName=getResources().getStringArray(R.array.place_type_name);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mPlaceTypeName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSprPlaceType=(Spinner) findViewById(R.id.spr_place_type);
			mSprPlaceType.setAdapter(adapter);
			mProgressBar=(ProgressBar) findViewById(R.id.progressBar);
			
			// Swapping to or from "hotel" loads a different radius array (hotel radii in kilometre
			// mode), so the selection is reset; between two non-hotel types the current radius
			// index is kept. Hotel shows the date pickers and enables price sorting in the sort
			// adapter.
			mSprPlaceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					mPlaceTypePos=pos;
					
					// True on the first call (mLastPlaceType is still null) or when exactly one of
					// the old and new labels is "hotel".
					if (mLastPlaceType==null || ((mLastPlaceType.equalsIgnoreCase("hotel") && !((String) parent.getItemAtPosition(pos)).equalsIgnoreCase("hotel")) ||
							   (!mLastPlaceType.equalsIgnoreCase("hotel") && ((String) parent.getItemAtPosition(pos)).equalsIgnoreCase("hotel")))) {
						mLastPlaceType = ((String) parent.getItemAtPosition(pos));
						populateRadiusSpinnerEntries(null);
					} else {
						mLastPlaceType = ((String) parent.getItemAtPosition(pos));
						populateRadiusSpinnerEntries(mSprMapRadius.getSelectedItemPosition());
					}
					if (mLastPlaceType.equalsIgnoreCase("hotel")) {
						if (mHotelSearchCriteria!=null) {
							if (mHotelSearchCriteria.getStartDate() != null) {
							   Calendar c=mHotelSearchCriteria.getStartDate();
							   mStartDate.setText(String.format(Constants.SEARCH_DATE_FORMAT, c));
							}
							if (mHotelSearchCriteria.getEndDate() != null) {
							   Calendar c=mHotelSearchCriteria.getEndDate();
							   mEndDate.setText(String.format(Constants.SEARCH_DATE_FORMAT, c));
							}
						}
						mLLDatePickers.setVisibility(View.VISIBLE);
						mSortAdapter.setmIsHotel(true);
					} else {
						
						mLLDatePickers.setVisibility(View.GONE);
						mSortAdapter.setmIsHotel(false);
						//Price sorting only applies to hotels
						if (mSprSort.getSelectedItemPosition()>3) 
							mSprSort.setSelection(0);
					}
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
		
				}
			});
			mBtnFind=(ImageButton) findViewById(R.id.btn_find);
			// A hotel search whose start date is on or after its end date only shows a toast.
			// Otherwise everything from the previous search is cleared, the custom point is
			// redrawn, the page counter is reset and the first page is requested.
			mBtnFind.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Do not allow start date to be on or after end date
					if (mLastPlaceType.equalsIgnoreCase("hotel") && mHotelSearchCriteria!=null && 
								(mHotelSearchCriteria.getStartDate() !=null & mHotelSearchCriteria.getEndDate() != null) &&
								(mHotelSearchCriteria.getStartDate().compareTo(mHotelSearchCriteria.getEndDate()) >= 0)) {
						// Start date is not before end date; show message to user and do nothing
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_date_text), Toast.LENGTH_LONG).show();
					}
					else {
						mBtnFind.setEnabled(false);
						mProgressBar.setVisibility(View.VISIBLE);
						mNext_Page_Token=null;
						mGoogleMap.clear();
						mMarkerArray.clear();
						mVisibleMarkers.clear();
						mPlaces.clear();
						mPlaceListFragment.refreshData(new ArrayList<Place>());
						mSaveStateFragment.setmLastUserOpenedInfoWinMarker(null);
						mSavedOpenInfoWinPlace=null;
						if (mCustomLocation!=null) {
							// The snippet prefix "Custom Location" is what infoWindowClicked
							// checks to ignore this marker. For example, latitude 12.345678 is
							// shown as 12.3457.
							drawMarker(mCustomLocation,CUSTOM_COLOR, "Custom Location. Lat/Long: " + 
												String.format("%.4f",mCustomLocation.latitude) + " / " + String.format("%.4f",mCustomLocation.longitude));
						}
						mNumPlaceRequests=0;
						doFind();
					}
				}
			});
			
			// The spinner must hold its adapter before its listener is attached below; later calls
			// replace the adapter on the same Spinner, so the listener stays in place.
			populateRadiusSpinnerEntries(null);
			// Records the radius index and sets the page cap: radii under
			// threshold_1_places_request allow 2 pages, and any other radius allows 3.
			mSprMapRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					mRadiusPos=pos;
					int radius=Integer.parseInt(mMapRadius[pos]);
					if(radius < getResources().getInteger(R.integer.threshold_1_places_request))
						mMaxPlaceRequests=2;
					else if(radius >= getResources().getInteger(R.integer.threshold_1_places_request) && 
							radius < getResources().getInteger(R.integer.threshold_2_places_request) )
						mMaxPlaceRequests=3;
					else
						mMaxPlaceRequests=3;
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			// Create an ArrayAdapter using the string array and a default spinner layout
			mSortAdapter = ListSortAdapter.createFromResource(this,R.array.list_sort,R.layout.sort_dropdown);
			// Specify the layout to use when the list of choices appears
			mSortAdapter.setDropDownViewResource(R.layout.sort_dropdown);
			// Apply the adapter to the spinner
			mSprSort.setAdapter(mSortAdapter);
			// Re-sorts the list only while the sort spinner is visible, that is, while the list is
			// showing and favourites mode is off.
			mSprSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					
					if (mSprSort.getVisibility()==View.VISIBLE) {
						populateListFragment();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			// Runs after every control exists, because restoring spinner selections and
			// visibilities needs them.
			getSavedState(savedInstanceState);
		} catch (Exception ex) {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
    		easyTracker.send(MapBuilder
    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
    	          // to be used to find the root cause
    	          // exception.
    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
    	    	                  ex), // The exception.
    	    	  false) // False indicates a non-fatal exception
    	    .build());
    		Logger.e(this, getResources().getString(R.string.place_radar_error),ex);
		}
	}

	
	/**
	 * Called by the map fragment once its GoogleMap is available; listeners and the initial camera
	 * are set up only then.
	 */
	@Override
	public void MapReady(GoogleMap map) {
		mGoogleMap=map;
		if (mGoogleMap!=null)
			setUpMap();
	}

	/**
	 * Seeds the search centre from the client's last fix only when there is no custom point and
	 * the centre is still the -1/-1 sentinel, so a restored or chosen centre is kept. Continuous
	 * updates are requested either way.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		if (mLocationClient != null)	{
			if (mCustomLocation==null && mLatitude==-1 && mLongitude==-1) {
				try {

					Location loc = mLocationClient.getLastLocation();
					if (loc != null) {
						mLatitude=loc.getLatitude();
						mLongitude=loc.getLongitude();
					}
				} catch (Exception e) {
					Logger.LogE(e);
				}	
			}
			mLocationClient.requestLocationUpdates(mLocationRequest, MainActivity.this); 
		}
	}

	/**
	 * Removes the last-known-location marker if one is set. A custom point, when present, replaces
	 * any device fix as the centre; a null location leaves the centre unchanged.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (mLastKnownLocation!=null) {
			mLastKnownLocation.remove();
			mLastKnownLocation=null;
		}
		if (mCustomLocation==null)
		{
			if (location != null) {
				mLatitude=location.getLatitude();
				mLongitude=location.getLongitude();
			}
		} else {
			mLatitude=mCustomLocation.latitude;
			mLongitude=mCustomLocation.longitude;
		}
	}

	@Override
	public void onDisconnected() {
		Toast.makeText(this, "Location Services disconnected. Please re-connect.",
		        Toast.LENGTH_SHORT).show();
	}

	/**
	 * A resolvable failure launches the resolving activity under request code 9000. Otherwise Play
	 * Services shows its own error dialog for the code.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
		    try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(
						this,
				        CONNECTION_FAILURE_RESOLUTION_REQUEST);
		    } catch (IntentSender.SendIntentException e) {
		    	Logger.e(this, "PlaceRadarError",e);
		    }
		} else {
		    showErrorDialog(connectionResult.getErrorCode());
		        }
	}
	
	void showErrorDialog(int code) {
		GooglePlayServicesUtil.getErrorDialog(code, this,REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
	}


	/**
	 * Picks the radius labels and the parallel radius values: miles labels when SearchUnits is
	 * "Miles", the hotel arrays in kilometre mode for "hotel", and kilometre labels otherwise.
	 * mMapRadiusZoom is reloaded every time and shares its index with mMapRadius. A null
	 * oldPosition leaves the adapter's default first entry selected.
	 */
	private void populateRadiusSpinnerEntries(Integer oldPosition) {
		int mapRadiusVals, mapRadiusArray;
		ArrayAdapter<String> radiusAdapter=null;
		mapRadiusVals=R.array.map_radius_vals;
		mMapRadiusZoom=getResources().getStringArray(R.array.map_radius_zoom);
		if (mSettings.containsKey("SearchUnits") && mSettings.get("SearchUnits").toString().equals("Miles"))
			mapRadiusArray=R.array.map_radius_miles;
		else {
			if (mLastPlaceType!=null && mLastPlaceType.equalsIgnoreCase("hotel")) {
				mapRadiusArray=R.array.map_radius_kilometers_expedia;
				mapRadiusVals=R.array.map_radius_vals_expedia;
			} else {
				mapRadiusArray=R.array.map_radius_kilometers;
			}
		}
		// mMapRadius holds the numeric radii that getPlacesAPICall and the radius listener parse
		// with Integer.parseInt, so every entry must be an integer string.
		mMapRadius=getResources().getStringArray(mapRadiusVals);
		radiusAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,getResources().getStringArray(mapRadiusArray));
		radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSprMapRadius=(Spinner) findViewById(R.id.spr_map_radius);
		mSprMapRadius.setAdapter(radiusAdapter);
		if (oldPosition!=null) {
			// Passing false restores the previous index without animating the spinner.
			mSprMapRadius.setSelection(oldPosition, false);
		}
	}
	
	/**
	 * Reloads favourites from shared preferences into mSavedPlaces and the favourites spinner,
	 * with "-Favourite-" prepended as entry 0. With no favourites left it leaves favourites mode
	 * and shows the normal search controls again.
	 */
	@SuppressWarnings("unchecked")
	private void refreshFavPlacesSpinner() {
		Iterator<? extends Map.Entry<String, ?>> it = mFavsSharedPreference.readAll().entrySet().iterator();
		Place place;
		Gson gson=new Gson();
		ArrayList<String> names=new ArrayList<String>();
		mSavedPlaces.clear();
		names.add("-Favourite-");
		while(it.hasNext()) {
				Map.Entry<String, ?> pairs = it.next();
				//determine if saved place is Expedia object by looking for the deep link. If this exists, read the object as such
				Object val=gson.fromJson((String) pairs.getValue(), Object.class);
				if (((LinkedTreeMap<String, Object>)val).containsKey("mDeepLink")) {
					place=gson.fromJson((String) pairs.getValue(),ExpediaHotel.class);
				}
				else {
					place=gson.fromJson((String) pairs.getValue(),Place.class);
				}
				names.add(place.getPlaceName());
				mSavedPlaces.put(pairs.getKey().toString(), place);
		}
		ArrayAdapter<String> placesAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,names);
		placesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSprSavedPlaces.setAdapter(placesAdapter);
		if(mSavedPlaces.size()==0) {
			mSprSavedPlaces.setVisibility(View.GONE);
			mBtnCloseSavedPlace.setVisibility(View.GONE);
			mSprPlaceType.setVisibility(View.VISIBLE);
			mSprMapRadius.setVisibility(View.VISIBLE);
			mBtnFind.setVisibility(View.VISIBLE);
			if (mLastPlaceType!=null && mLastPlaceType.equalsIgnoreCase("hotel"))
				mLLDatePickers.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Opens an email chooser prefilled from string resources; the phone details are appended to
	 * both the subject and the body.
	 */
	private void sendFeedback() {
		try {
			String phoneDetails=Phone.getPhoneDetails(this);
			String to=getResources().getString(R.string.feedback_email_to);
			String message=getResources().getString(R.string.feedback_body);
			String subject=getResources().getString(R.string.feedback_subject);
			Intent mEmail = new Intent(Intent.ACTION_SEND);
			mEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{to});							  
			mEmail.putExtra(Intent.EXTRA_SUBJECT,subject + " / " + phoneDetails);
			mEmail.putExtra(Intent.EXTRA_TEXT,message + phoneDetails);
			mEmail.setType("message/rfc822");
			startActivity(Intent.createChooser(mEmail, getResources().getString(R.string.feedback_choose_client))); 
		} catch (Resources.NotFoundException e) {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
    		easyTracker.send(MapBuilder
    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
    	          // to be used to find the root cause
    	          // exception.
    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
    	    	                  e), // The exception.
    	    	  false) // False indicates a non-fatal exception
    	    .build());
    		Logger.e(this, getResources().getString(R.string.place_radar_error),e);
		}
	}

	/**
	 * Moves the camera to the search centre and returns true, or returns false when there is no
	 * map, no enabled GPS or network provider without a custom point, or no position at all. The
	 * dialogs appear only when showMessages is true, and they offer the location settings screen.
	 * On an exception the Find button and progress bar are reset.
	 */
	private Boolean setMapLocation(Boolean showMessages) {
		try {
			if (mGoogleMap==null)
				return false;
			boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!enabled && mCustomLocation==null) {
				if (showMessages) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
					builder1.setTitle(getResources().getString(R.string.provider_not_found_title));
					builder1.setMessage(getResources().getString(R.string.provider_not_found_text));
					builder1.setCancelable(true);
					builder1.setPositiveButton("OK",
					            new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int id) {
					                	Intent myIntent= new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
						        		startActivityForResult( myIntent , 0 );
					                }
					            });
					AlertDialog alert11 = builder1.create();
					alert11.show();
				}
				return false;
			} else {
				float zoom;
				// Favourites use a fixed zoom. Otherwise the zoom comes from the entry of
				// mMapRadiusZoom matching the selected radius.
				if (mSprSavedPlaces.getVisibility()==View.VISIBLE)
					zoom=getResources().getInteger(R.integer.zoom_for_fav_places);
				else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					    zoom=Integer.parseInt(mMapRadiusZoom[mRadiusPos]);
					} else {
						//for smaller screens use next largest radius else radius of selected place appears far too small on map
						DisplayMetrics metrics = getResources().getDisplayMetrics();
						// On landscape screens no taller than min_zoom_height_px, the next radius
						// entry's zoom is used unless the last entry is already selected.
						if (metrics.heightPixels <= getResources().getInteger(R.integer.min_zoom_height_px) && mRadiusPos < mMapRadiusZoom.length-1)
							zoom=Integer.parseInt(mMapRadiusZoom[mRadiusPos + 1]);
						else
							zoom=Integer.parseInt(mMapRadiusZoom[mRadiusPos]);
					}
				}
				// Fallback chain for a fix: the LocationClient first, then GPS, network and
				// passive providers. Each failure is swallowed, so the next source is still tried.
				Location location = null;
				try {
					location = mLocationClient.getLastLocation();
				} catch (Exception e1) { }
				
				if (location==null) {
					try {
						location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					} catch (Exception e1) { }
				}
				
				if (location==null) {
					try {
						location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					} catch (Exception e1) { }
				}
				
				if (location==null) {
					try {
						location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
					} catch (Exception e1) { }
				}
				
				LatLng latLng=null;
				// A custom point overwrites the stored centre, and a stored centre that is not
				// -1/-1 takes precedence over the fix just obtained.
				if (mCustomLocation != null) {
					mLatitude=mCustomLocation.latitude;
					mLongitude=mCustomLocation.longitude;
				}
				if (mLatitude!=-1 && mLongitude!=-1)
					latLng = new LatLng(mLatitude, mLongitude);
				else if (location!=null) {
					latLng = new LatLng(location.getLatitude(), location.getLongitude());
					mLatitude=latLng.latitude;
					mLongitude=latLng.longitude;
				}
				if (latLng!=null) {
					
					// A zoom saved before recreation overrides the radius-based zoom.
					if (mZoom!=0)
						zoom=mZoom;
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
					return true;
				} else {
					if (showMessages) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
						builder1.setTitle(getResources().getString(R.string.location_not_found_title));
						builder1.setMessage(getResources().getString(R.string.location_not_found_text));
						builder1.setCancelable(true);
						builder1.setPositiveButton("OK",
					            new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int id) {
					                	Intent myIntent= new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
						        		startActivityForResult( myIntent , 0 );
					                }
					            });
						AlertDialog alert11 = builder1.create();
						alert11.show();
					}
					return false;
				}
			}
		} catch(Exception ex) {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
    		easyTracker.send(MapBuilder
    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
    	          // to be used to find the root cause
    	          // exception.
    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
    	    	                  ex), // The exception.
    	    	  false) // False indicates a non-fatal exception
    	    .build());
    		Logger.e(this, getResources().getString(R.string.place_radar_error),ex);
    		
    		mBtnFind.setEnabled(true);
			mProgressBar.setVisibility(View.GONE);
    		return false;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Sets each toggle item's title to the action it will perform next, based on the stored
	 * setting. A missing photo setting is written as "false" when the resource default disables
	 * photos. A missing SearchUnits is written as "Kilometers" before it is read, so the get below
	 * never sees a missing key.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			if(mSettings.containsKey(getString(R.string.show_info_window_pics)) && mSettings.get(getString(R.string.show_info_window_pics)).toString().equals("false")) {
				menu.findItem(R.id.action_show_info_photo).setTitle(getResources().getString(R.string.action_show_info_photo));
			} else {
				if (!mSettings.containsKey(getString(R.string.show_info_window_pics))) {
					if (getResources().getBoolean(R.bool.default_enable_info_window_download_photo))
						menu.findItem(R.id.action_show_info_photo).setTitle(getResources().getString(R.string.action_dont_show_info_photo));
					else {
						menu.findItem(R.id.action_show_info_photo).setTitle(getResources().getString(R.string.action_show_info_photo));
						mSPSettings.writeString(getString(R.string.show_info_window_pics), "false");
						mSettings=mSPSettings.readAll();
					}
				}
			}
			if(mSettings.containsKey(getString(R.string.show_detail_window_pics)) && mSettings.get(getString(R.string.show_detail_window_pics)).toString().equals("false")) {
				menu.findItem(R.id.action_show_details_photo).setTitle(getResources().getString(R.string.action_show_details_photo));
			}
			if (!mSettings.containsKey("SearchUnits")) {
				mSPSettings.writeString("SearchUnits", "Kilometers");
				mSettings=mSPSettings.readAll();
			}
			// The title names the opposite unit: the units currently in use are Kilometers, so the
			// item offers Miles.
			if (mSettings.get("SearchUnits").toString().equals("Kilometers"))
				menu.findItem(R.id.action_search_units).setTitle("Set distance to: Miles");
			else 
				menu.findItem(R.id.action_search_units).setTitle("Set distance to: Kilometers");
		} catch (Resources.NotFoundException e) {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
    		easyTracker.send(MapBuilder
    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
    	          // to be used to find the root cause
    	          // exception.
    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
    	    	                  e), // The exception.
    	    	  false) // False indicates a non-fatal exception
    	    .build());
    		Logger.e(this, getResources().getString(R.string.place_radar_error),e);
    		menu.findItem(R.id.action_show_info_photo).setEnabled(false);
    		menu.findItem(R.id.action_show_details_photo).setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * The ids are tested one after another without else, but a MenuItem has exactly one id, so
	 * only one branch runs. Toggle items decide their new value by comparing the current title,
	 * then reload mSettings so later reads see the change.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		// Removes every stored favourite, refreshes the favourites spinner (which leaves
		// favourites mode when none remain) and clears the map.
		if (id == R.id.action_clear_fav) {
			mFavsSharedPreference.removeAll();
			refreshFavPlacesSpinner();
			clearMap();
			mSaveStateFragment.setmLastUserOpenedInfoWinMarker(null);
			mSavedOpenInfoWinPlace=null;
			Toast.makeText(getApplicationContext(), "favourites cleared", Toast.LENGTH_LONG).show();
		}
			
		if (id == R.id.action_location_source_settings) {
			Intent myIntent= new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
			startActivityForResult( myIntent , 0 );
		}
		if (id == R.id.action_show_info_photo) {
				if (item.getTitle().equals(getString(R.string.action_dont_show_info_photo))) {
					item.setTitle(getString(R.string.action_show_info_photo));
					mSPSettings.writeString(getString(R.string.show_info_window_pics), "false");
				} else {
					item.setTitle(getString(R.string.action_dont_show_info_photo));
					mSPSettings.writeString(getString(R.string.show_info_window_pics), "true");
				}
			mSettings=mSPSettings.readAll();
		}
		if (id == R.id.action_show_details_photo) {
			if (item.getTitle().equals(getString(R.string.action_dont_show_details_photo))) {
				item.setTitle(getString(R.string.action_show_details_photo));
				mSPSettings.writeString(getString(R.string.show_detail_window_pics), "false");
			} else {
				item.setTitle(getString(R.string.action_dont_show_details_photo));
				mSPSettings.writeString(getString(R.string.show_detail_window_pics), "true");
			}
			mSettings=mSPSettings.readAll();
		}
		if (id == R.id.action_about) {
			Intent intent = new Intent(this, About.class);
			startActivity(intent);
		}
		if (id == R.id.action_feedback) {
			sendFeedback();
		}

		
		// Stops the search as well as clearing the map: in-flight place and details tasks found by
		// tag are cancelled, and the Find controls are reset.
		if (id == R.id.action_clear_map) {
			mSaveStateFragment.setmLastUserOpenedInfoWinMarker(null);
			mSavedOpenInfoWinPlace=null;
			clearMap();
			mBtnFind.setEnabled(true);
			mProgressBar.setVisibility(View.GONE);
			if (mFM.findFragmentByTag("PlacesTask")!=null)
				((PlacesTaskFragment) mFM.findFragmentByTag("PlacesTask")).canceltask();
			if (mFM.findFragmentByTag("PlaceDetailsTask")!=null)
				((PlaceDetailsTaskFragment) mFM.findFragmentByTag("PlaceDetailsTask")).canceltask();
			mSprSavedPlaces.setSelection(0, false);
			Toast.makeText(getApplicationContext(), "map cleared", Toast.LENGTH_LONG).show();
		}
			
		if (id == R.id.action_add_custom_search_point) {
				Dialogs.msgbox(getString(R.string.menu_add_custom_search_point), 
							   getString(R.string.menu_add_custom_search_point_text), this);
		}
		if (id == R.id.action_help) {
			Intent intent = new Intent(this, Help.class);
			startActivity(intent);
		}
		if (id == R.id.action_search_units) {
			if (item.getTitle().equals("Set distance to: Kilometers")) {
				item.setTitle("Set distance to: Miles");
				mSPSettings.writeString("SearchUnits", "Kilometers");
			} else { 
				item.setTitle("Set distance to: Kilometers");
				mSPSettings.writeString("SearchUnits", "Miles");
			}
			mSettings=mSPSettings.readAll();
			// The radius labels and values depend on the units, so the radius spinner is rebuilt,
			// resetting its selection to the first entry.
			populateRadiusSpinnerEntries(null);
		}
		// Enters favourites mode only when at least one favourite exists: the search controls are
		// hidden, the favourites spinner is shown and the map is cleared.
		if (id == R.id.action_fav) {
			mSaveStateFragment.setmLastUserOpenedInfoWinMarker(null);
			mSavedOpenInfoWinPlace=null;
			refreshFavPlacesSpinner();
			if (mSavedPlaces.size()>0) {
				mSprSavedPlaces.setVisibility(View.VISIBLE);
				mBtnCloseSavedPlace.setVisibility(View.VISIBLE);
				mSprPlaceType.setVisibility(View.GONE);
				mSprMapRadius.setVisibility(View.GONE);
				mBtnFind.setVisibility(View.GONE);
				mLLDatePickers.setVisibility(View.GONE);
				mSprSort.setVisibility(View.GONE);
				clearMap();
			} else {
				Toast.makeText(getApplicationContext(), "no favourites saved", Toast.LENGTH_LONG).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Leaves favourites mode: restores the search controls (the date pickers for hotels, the sort
	 * spinner when the list is the navigation item), clears the map and forgets the opened marker.
	 */
	private void closeFavs() {
		mSprSavedPlaces.setVisibility(View.GONE);
		mBtnCloseSavedPlace.setVisibility(View.GONE);
		mSprPlaceType.setVisibility(View.VISIBLE);
		mSprMapRadius.setVisibility(View.VISIBLE);
		mBtnFind.setVisibility(View.VISIBLE);
		if (mLastPlaceType!=null && mLastPlaceType.equalsIgnoreCase("hotel"))
			mLLDatePickers.setVisibility(View.VISIBLE);
		if (mSaveStateFragment.getmNavigationItem()==1)
			mSprSort.setVisibility(View.VISIBLE);
		clearMap();
		mSaveStateFragment.setmLastUserOpenedInfoWinMarker(null);
		mSavedOpenInfoWinPlace=null;
	}

	/**
	 * Returns true so the map's default marker-click handling is skipped; the camera move and info
	 * window are done here instead, and the marker is remembered as the last opened one.
	 */
	private boolean markerClicked(Marker marker,Boolean reOpen) {
		positionInfoWindow(marker);
		marker.showInfoWindow();
		
		mSaveStateFragment.setmLastUserOpenedInfoWinMarker(marker);
		return true;
	}
	
	/**
	 * In portrait the marker is centred. In landscape the camera scrolls so the marker lands at
	 * the horizontal centre and on the bottom edge. For a 800x480 container with the marker at
	 * (500, 300) it scrolls by (500 - 400, -(480 - 300)) = (100, -180), putting the marker at
	 * (400, 480). Before the container is measured it falls back to centring.
	 */
	private void positionInfoWindow(Marker marker) {
		try {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
			} else {
				FrameLayout fl = (FrameLayout)findViewById(R.id.fragment_container);
				int            mapHeightPixels = fl.getMeasuredHeight();
				int            mapWidthPixels  = fl.getMeasuredWidth();
				
				Projection projection = mGoogleMap.getProjection();
				if (mapHeightPixels > 0 && mapWidthPixels > 0) {
					Point markerScreenPosition = projection.toScreenLocation(marker.getPosition());
					this.mGoogleMap.animateCamera(CameraUpdateFactory.scrollBy(markerScreenPosition.x-mapWidthPixels/2, (mapHeightPixels-markerScreenPosition.y)*-1));
				} else {
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
        
	}
		

	/**
	 * Fetches the map from the fragment only when none is held yet, so the listeners are not set
	 * up twice.
	 */
	private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mGoogleMap == null) {
            // Try to obtain the map from the map fragment.
        	   mGoogleMap = mMapFragment.getMap();
            // Check if we were successful in obtaining the map.
            if (mGoogleMap != null) {
                setUpMap();
            }
        }
    }

	/**
	 * The custom search point has no Place behind it, so its info window is ignored. Other markers
	 * are looked up through mPlaces by marker id and their details are downloaded.
	 */
	private void infoWindowClicked(Marker marker) {
		
		try {
			if (marker.getSnippet().startsWith("Custom Location"))
			{
				//Custom marker, do nothing
			}
			else {
				mProgressBar.setVisibility(View.VISIBLE);
				Place place=mPlaces.get(marker.getId());
				downLoadPlaceDetails(this,place,marker);
			}
		} catch (Exception e) {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
    		easyTracker.send(MapBuilder
    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
    	          // to be used to find the root cause
    	          // exception.
    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
    	    	                  e), // The exception.
    	    	  false) // False indicates a non-fatal exception
    	    .build());
    		Logger.e(this, getResources().getString(R.string.place_radar_error),e);
		}
	}

	/**
	 * Installs the info-window adapter and all map listeners, enables the my-location layer and
	 * positions the camera without dialogs. It needs mGoogleMap to be non-null, which MapReady and
	 * setUpMapIfNeeded check before calling.
	 */
	private void setUpMap() {
		MapsInfoWindow myinfowindow=new MapsInfoWindow();
		myinfowindow.Context(this);
		mGoogleMap.setInfoWindowAdapter(myinfowindow);
		
		mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				infoWindowClicked(marker);
			}
		});
		
		mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener () {

			// Drops the custom point and restores the -1/-1 sentinel so the device's fix becomes
			// the centre again. Returning false lets the map run its default my-location camera
			// move.
			@Override
			public boolean onMyLocationButtonClick() {
				mCustomLocation=null;
				mLatitude=-1;
				mLongitude=-1;
				return false;
			}
			
		});
		
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener () {
	
			@Override
			public void onMapClick(LatLng point) {
				mSaveStateFragment.setmLastUserOpenedInfoWinMarker(null);
				mPlaceListFragment.clearHighlightedRows();
			}
			
		});
		
		// A long press leaves favourites mode, clears the map and makes the pressed point the
		// custom search centre, marked with the custom hue and its coordinates to four decimals.
		mGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener () {

			@Override
			public void onMapLongClick(LatLng point) {
				
				if (mSprSavedPlaces.getVisibility()==View.VISIBLE) {
					mSprSavedPlaces.setVisibility(View.GONE);
					mBtnCloseSavedPlace.setVisibility(View.GONE);
					mSprPlaceType.setVisibility(View.VISIBLE);
					mSprMapRadius.setVisibility(View.VISIBLE);
					mBtnFind.setVisibility(View.VISIBLE);
				}
				clearMap();
				mCustomLocation=point;
				mLatitude=mCustomLocation.latitude;
				mLongitude=mCustomLocation.longitude;
				mProgressBar.setVisibility(View.GONE);
				drawMarker(mCustomLocation, CUSTOM_COLOR, "Custom Location. Lat/Long: " + String.format("%.4f",mCustomLocation.latitude) + " / " +
						   			   				      	String.format("%.4f",mCustomLocation.longitude));
				
			}
			
		});
		
		mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener () {

			@Override
			public boolean onMarkerClick(Marker marker) {
				return markerClicked(marker,false);
			}
		});
		mGoogleMap.setMyLocationEnabled(true);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		setMapLocation(false);
		
	}

	/**
	 * mPlaces is emptied before populateListFragment so the list empties too. The page token,
	 * custom point and -1/-1 centre are reset, so the next Find starts from the device position.
	 */
	private void clearMap() {
		mGoogleMap.clear();
		mPlaces.clear();
		populateListFragment();
		mMarkerArray.clear();
		mVisibleMarkers.clear();
		mNext_Page_Token=null;
		mCustomLocation=null;
	    mLatitude=-1;
		mLongitude=-1;
	}

	/**
	 * Adds a marker with the given snippet; color == UNDEFINED_COLOR keeps the default icon.
	 */
	private Marker drawMarker(LatLng latLng, float color, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.snippet(snippet);
        if (color != UNDEFINED_COLOR)
        	markerOptions.icon(BitmapDescriptorFactory.defaultMarker(color));
        Marker m = mGoogleMap.addMarker(markerOptions);
        return m;
    }
	
	/**
	 * Returns null when no place markers exist. Otherwise the bounds cover every marker plus the
	 * search centre, so the origin stays on screen after the camera fits. The return in finally
	 * means an exception also yields null.
	 */
	private LatLngBounds getMarkersBounds() {
		LatLngBounds ret = null;
		LatLngBounds.Builder builder;
		try {
			if (mMarkerArray.size()== 0) 
				return ret;
			builder = new LatLngBounds.Builder();
			for(LatLng markerLatLng: mMarkerArray) {
				builder.include(markerLatLng);
			}
			//Having this here ensures the search location always appears in the bounding box.
			builder.include(new LatLng(mLatitude, mLongitude));
			ret=builder.build();
		} catch (Exception e) {
			GoogleAnalytics.trackException(this,false, e);
			Logger.e(this, getResources().getString(R.string.place_radar_error), e);
		} finally {
			return ret;
		}
    }
	
	/**
	 * Does nothing for null bounds. The padding is configured in dp and converted to pixels. If
	 * the bounds update throws, the fit is deferred by setting mRecalculateBounds, which
	 * showFragment checks.
	 */
	private void showMapWithinBounds(LatLngBounds bounds) {
		CameraUpdate cu;
		if (bounds!=null) {
			try {
				int paddingpx=Util.dpToPx(getResources().getInteger(R.integer.mapBoundsPaddingdp), getApplicationContext());
				cu = CameraUpdateFactory.newLatLngBounds(bounds,paddingpx);
				mGoogleMap.animateCamera(cu);
			} catch (Exception e) {
				mRecalculateBounds=true;
			}
		}
	}
	
	/**
	 * Coordinates, places, zoom, spinner choices and the camera centre go into the Bundle. Hotel
	 * criteria, sort choice and list position go into SaveStateFragment instead. In favourites
	 * mode only a "TRUE" flag and the favourite index are saved, not the search spinners.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("select_navigation_index", getSupportActionBar().getSelectedNavigationIndex());
		
		outState.putInt("photo_timeout_message", photo_timeout_message);
		if (mPlaces!=null)
			outState.putSerializable("places", mPlaces);
		outState.putDouble("mLongitude", mLongitude);
		outState.putDouble("mLatitude", mLatitude);
		if (mCustomLocation != null)
			outState.putParcelable("mCustomLocation", mCustomLocation);
		try {
			// The zoom is truncated to an int. When the map is null the exception is caught,
			// reported, and a separate null-variable event is sent.
			outState.putInt("zoom", (int) mGoogleMap.getCameraPosition().zoom);
		} catch (Exception e) {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
    		easyTracker.send(MapBuilder
    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
    	          // to be used to find the root cause
    	          // exception.
    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
    	    	                  e), // The exception.
    	    	  false) // False indicates a non-fatal exception
    	    .build());
    		if (mGoogleMap==null)
				GoogleAnalytics.trackEvent(this,"null vars", "mGoogleMap", "MainActivity:onSaveInstanceState");
		}
		outState.putInt("SprSavedPlaces",mSprSavedPlaces.getSelectedItemPosition());
		if (mSprSavedPlaces.getVisibility()==View.VISIBLE)
			outState.putString("SprSavedPlacesVisible", "TRUE");
		else {
			outState.putInt("SprPlaceType",mSprPlaceType.getSelectedItemPosition());
			outState.putInt("SprMapRadius",mSprMapRadius.getSelectedItemPosition());
			outState.putString("mLastPlaceType", mSprPlaceType.getItemAtPosition(mSprPlaceType.getSelectedItemPosition()).toString());
		}
		if (mSaveStateFragment.getmLastUserOpenedInfoWinMarker()!=null)
			outState.putParcelable("mSavedOpenInfoWinPlace", mPlaces.get(mSaveStateFragment.getmLastUserOpenedInfoWinMarker().getId()));
		mSaveStateFragment.setmHotelSearchCriteria(mHotelSearchCriteria);
		outState.putInt("progressVisible",mProgressBar.getVisibility());
		if (mGoogleMap!=null)
			outState.putParcelable("LatLngMapCentre", mGoogleMap.getCameraPosition().target);
		mSaveStateFragment.setmSortItem(mSprSort.getSelectedItemPosition());
		mSaveStateFragment.setmListPosition(mPlaceListFragment.getListPosition());
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Markers can only be redrawn on an existing map. When the map arrives later this step does
	 * not run, and onCreate's saved-state pass supplies the camera data instead.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mGoogleMap!=null) {
			getMapSavedState(savedInstanceState);   
			setMapLocation(false);
		}
	}
	
	/**
	 * Rebuilds every saved place as a fresh marker, re-keying mPlaces and mVisibleMarkers by the
	 * new ids. A single place restored in favourites mode gets the favourite hue, and others the
	 * default icon. The marker whose place JSON matches the saved open place becomes the last
	 * opened marker. The custom point is redrawn only outside favourites mode.
	 */
	private void getMapSavedState(Bundle savedInstanceState){
		if (savedInstanceState!=null) {
			mPlaces.clear();
			mMarkerArray.clear();
			mVisibleMarkers.clear();
			if (savedInstanceState.containsKey("places")) {
				HashMap<String, Place> savedPlaces=(HashMap<String, Place>) savedInstanceState.getSerializable("places");
				Place place;
				LatLng point;
				float markerColor=UNDEFINED_COLOR;
				if (savedPlaces.size()==1){
					if (savedInstanceState.containsKey("SprSavedPlacesVisible"))
						markerColor=FAVOURITE_COLOR;
				}
				if (savedInstanceState.containsKey("mSavedOpenInfoWinPlace")) {
					mSavedOpenInfoWinPlace=savedInstanceState.getParcelable("mSavedOpenInfoWinPlace");	
				}
				for(Map.Entry<String, Place> entry: savedPlaces.entrySet()) {
					place=entry.getValue();
					point=new LatLng(place.getLat(), place.getLng());
					Marker m = drawMarker(point, markerColor, place.getJSON());
					mMarkerArray.add(m.getPosition());
					mVisibleMarkers.put(m.getId(), m);
					place.setmMarkerID(m.getId());
					mPlaces.put(m.getId(),place);
					if (mSavedOpenInfoWinPlace!=null && mSavedOpenInfoWinPlace.getJSON().equals(place.getJSON()))
						mSaveStateFragment.setmLastUserOpenedInfoWinMarker(m);
				}
			}
			populateListFragment();
			if (savedInstanceState.containsKey("mCustomLocation")) {
				if (!savedInstanceState.containsKey("SprSavedPlacesVisible")) {
					mCustomLocation=savedInstanceState.getParcelable("mCustomLocation");	
					drawMarker(mCustomLocation,CUSTOM_COLOR, "Custom Location. Lat/Long: " + 
								String.format("%.4f",mCustomLocation.latitude) + " / " + String.format("%.4f",mCustomLocation.longitude));
				}
			}
		}
	}
	
	/**
	 * Restores navigation, progress, zoom and centre, then shows either the favourites controls or
	 * the search controls with their saved selections. The spinner selections use no animation. It
	 * runs inside onCreate, so fields set here are in place before the map and layout callbacks
	 * run.
	 */
	private void getSavedState(Bundle savedInstanceState){
		if (savedInstanceState!=null) {
			if (savedInstanceState.containsKey("select_navigation_index")) {
				final int position = savedInstanceState.getInt("select_navigation_index");
				getSupportActionBar().setSelectedNavigationItem(position);
			 }
			
			if (savedInstanceState.getInt("progressVisible")==View.VISIBLE)
				mProgressBar.setVisibility(View.VISIBLE);
			if (savedInstanceState.containsKey("photo_timeout_message"))
				photo_timeout_message=savedInstanceState.getInt("photo_timeout_message");
			mHotelSearchCriteria=mSaveStateFragment.getmHotelSearchCriteria();
			if (savedInstanceState.containsKey("zoom"))
				mZoom=savedInstanceState.getInt("zoom");
			mLongitude=savedInstanceState.getDouble("mLongitude");
			mLatitude=savedInstanceState.getDouble("mLatitude");
			if (savedInstanceState.containsKey("SprSavedPlacesVisible")) {
				mSprSavedPlaces.setSelection(savedInstanceState.getInt("SprSavedPlaces"));
				mSprSavedPlaces.setVisibility(View.VISIBLE);
				mBtnCloseSavedPlace.setVisibility(View.VISIBLE);
				mSprPlaceType.setVisibility(View.GONE);
				mSprMapRadius.setVisibility(View.GONE);
				mBtnFind.setVisibility(View.GONE);
			} else {
				mSprSavedPlaces.setVisibility(View.GONE);
				mBtnCloseSavedPlace.setVisibility(View.GONE);
				mSprPlaceType.setVisibility(View.VISIBLE);
				mSprMapRadius.setVisibility(View.VISIBLE);	
				mBtnFind.setVisibility(View.VISIBLE);
				mLastPlaceType=savedInstanceState.getString("mLastPlaceType");
				mSprPlaceType.setSelection(savedInstanceState.getInt("SprPlaceType"),false);
				mSprMapRadius.setSelection(savedInstanceState.getInt("SprMapRadius"),false);
			}
			if(savedInstanceState.containsKey("LatLngMapCentre"))
				LatLngMapCentre=savedInstanceState.getParcelable("LatLngMapCentre");
			mSprSort.setSelection(mSaveStateFragment.getmSortItem());
		}
	}

	/**
	 * Issues one page of the place search. The type "none" is rejected with a toast. A failed
	 * setMapLocation re-enables Find. Otherwise any previous PlacesTask fragment is removed and a
	 * new one is added under the tag that Clear Map cancels. It is also re-entered from
	 * executePlaces for each further page.
	 */
	public void doFind() {
		int selectedPosition = mSprPlaceType.getSelectedItemPosition();
		String type=mPlaceType[selectedPosition];
		if(type.equalsIgnoreCase("none")) {
			Toast.makeText(getApplicationContext(), "please select place type from dropdown", Toast.LENGTH_SHORT).show();
			mProgressBar.setVisibility(View.GONE);
			mBtnFind.setEnabled(true);
		} else {
			if(setMapLocation(true)) {
				try {
				
					String token="";
					// For example, a token T gives the prefix "pagetoken=T&", which precedes the
					// location parameter in the nearby-search URL.
					if(mNext_Page_Token!=null)
						token="pagetoken=" + mNext_Page_Token.toString() + "&";
					String apiCall=getPlacesAPICall(type, token);
					if (mPlacesTaskFragment!=null)
						mFM.beginTransaction().remove(mPlacesTaskFragment).commit();
					mPlacesTaskFragment=PlacesTaskFragment.newInstance(apiCall,getResources().getBoolean(R.bool.debug_mode));
					mPlaceListFragment.clearHighlightedRows();
					mFM.beginTransaction().add(mPlacesTaskFragment,"PlacesTask").commit();
				} catch(Exception e) {
					EasyTracker easyTracker = EasyTracker.getInstance(this);
					easyTracker.send(MapBuilder
					.createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
							  // to be used to find the root cause
							  // exception.
						  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
			    	                  e), // The exception.
			    	      false) // False indicates a non-fatal exception
					.build());
				
					Logger.e(this, getResources().getString(R.string.place_radar_error), e);
					mBtnFind.setEnabled(true);
				}
			}
			else {
				mBtnFind.setEnabled(true);
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the request URL. "lodging" goes to the hotel list endpoint with a signature hash,
	 * locale, currency and proximity sort. Every other type goes to the Places nearby search.
	 * Dates are added only when both are set and start is before end, formatted MM/dd/yyyy, with
	 * arrival taken from the start date and departure from the end date.
	 */
	private String getPlacesAPICall(String placeType, String token) {
		StringBuilder sb = new StringBuilder("");
		int distanceFactor;
		String departure = null, arrival = null, distanceUnits;
		// The radius values are in the chosen unit; the factor converts them to metres for the
		// Places radius, so 5 miles gives radius=5*1609=8045.
		if (mSettings.containsKey("SearchUnits") && mSettings.get("SearchUnits").toString().equals("Miles")) {
			distanceFactor=1609;
			distanceUnits="MI";
		}
		else 
		{
			distanceFactor=1000;
			distanceUnits="KM";
		}
		int searchRadius=Integer.parseInt(mMapRadius[mRadiusPos]);
		if (mHotelSearchCriteria!=null && (mHotelSearchCriteria.getStartDate() !=null & mHotelSearchCriteria.getEndDate() != null) && mHotelSearchCriteria.getStartDate().compareTo(mHotelSearchCriteria.getEndDate()) < 0) {
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			departure = formatter.format(mHotelSearchCriteria.getEndDate().getTime());
			arrival = formatter.format(mHotelSearchCriteria.getStartDate().getTime());
		}

		// Result count by radius: 1 or 2 give 30, 3 gives 50, 5 gives 65, 10 gives 80, 20 gives
		// 100, 50 gives 150, and anything else keeps 20. The count is fixed before the 1 km to 2
		// km adjustment below, so that case still asks for 30.
		int numberOfResults=20;
		switch (searchRadius) {
		case 1:
		case 2:
			numberOfResults = 30;
			break;
		case 3:
			numberOfResults = 50;
			break;
		case 5:
			numberOfResults = 65;
			break;
		case 10:
			numberOfResults = 80;
			break;
		case 20:
			numberOfResults = 100;
			break;
		case 50:
			numberOfResults = 150;
			break;
		}
		if (placeType.equalsIgnoreCase("lodging")) {
			if (distanceUnits.equals("KM") && searchRadius==1)
				searchRadius=2;
			String apiKey = "YOUR_EAN_API_KEY";
			String secret = "YOUR_EAN_SHARED_SECRET";
			String sig=Security.MD5StringHash(apiKey + secret + Security.UTCTimeStamp());
			Locale loc = Locale.getDefault();
	        sb.append("http://api.ean.com/ean-services/rs/hotel/v3/list?cid=YOUR_EAN_CID&locale=" +
	        			loc.toString() + "&currencyCode=" + Currency.getInstance(loc) + "&customerUserAgent=MOBILE_APP&numberOfResults=" + numberOfResults +
		        		"&apiKey=" + apiKey + "&sig=" + sig +
		        		"&minorRev=26&latitude=" + mLatitude + "&longitude=" + mLongitude + 
		        		"&supplierType=E&sort=PROXIMITY&searchRadiusUnit=" + distanceUnits + "&searchRadius=" + searchRadius);
	        		
	        if (arrival != null)
	        	sb.append("&arrivalDate=" + arrival);
	        if (departure != null)
	        	sb.append("&departureDate=" + departure);
		} else {
			sb.append("https://maps.googleapis.com/maps/api/place/nearbysearch/json?"+token);
	        sb.append("location="+mLatitude+","+mLongitude);
	        sb.append("&radius="+searchRadius*distanceFactor);
	     	if(!placeType.equals("none"))
	            sb.append("&types="+placeType);
	        sb.append("&sensor=true");
	        if(placeType.equals("lodging"))
	            sb.append("&keyword=hotel");
	        if(placeType.equals("doctor"))
	            sb.append("&keyword=medical+doctor");
	        if(placeType.equals("dentist"))
	            sb.append("&keyword=dentist");
	        sb.append("&key=YOUR_GOOGLE_API_KEY");
	        // Only a dentist search matches here: its types value is rewritten to doctor while
	        // keyword=dentist stays, giving
	        // "...&types=doctor&sensor=true&keyword=dentist&key=...".
	        sb = new StringBuilder(sb.toString().replaceFirst("&types=dentist","&types=doctor"));
		}
		return sb.toString();
	}
	
	
	/**
	 * ExpediaHotel places start a hotel-information task. Other places start a Places details
	 * request using the "reference" field from the place's JSON. Each replaces any earlier task of
	 * its kind, so only one runs per kind.
	 */
	private void downLoadPlaceDetails(Context context, Place place, Marker marker) {
		try {
			if (place instanceof ExpediaHotel) {
				 if (mExpediaHotelInformationTaskFragment!=null)
					 mFM.beginTransaction().remove(mExpediaHotelInformationTaskFragment).commit();
				 
				 mExpediaHotelInformationTaskFragment=ExpediaHotelInformationTaskFragment.newInstance(((ExpediaHotel)place).getmHotelId(),(ExpediaHotel)place);
				 mFM.beginTransaction().add(mExpediaHotelInformationTaskFragment,"ExpediaHotelInformationTaskFragment").commit();
			} 
			else {
				StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/place/details/json?");
				JSONObject json = new JSONObject(place.getJSON());
		 		sb.append("&reference="+json.get("reference"));
				sb.append("&sensor=true");
				sb.append("&key=YOUR_GOOGLE_API_KEY");
				
				if (mPlaceDetailsTaskFragment!=null)
					mFM.beginTransaction().remove(mPlaceDetailsTaskFragment).commit();
				mPlaceDetailsTaskFragment=PlaceDetailsTaskFragment.newInstance(sb.toString(),place,getResources().getBoolean(R.bool.debug_mode));
				mFM.beginTransaction().add(mPlaceDetailsTaskFragment,"PlaceDetailsTask").commit();
			}
		} catch (Exception e) {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
    		easyTracker.send(MapBuilder
    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
    	          // to be used to find the root cause
    	          // exception.
    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
    	    	                  e), // The exception.
    	    	  false) // False indicates a non-fatal exception
    	    .build());
    		Logger.e(this, getResources().getString(R.string.place_radar_error),e);
		}
	}
	
	/**
	 * Task callbacks that hand the results to the private handlers below.
	 */
	public void PlacesOnPostExecute(ArrayList<Object> result) {
			executePlaces(result);
	}

	public void PlaceDetailsOnPostExecute(Object result) {
			executePlaceDetails(result);
	}
	
	/**
	 * Expects [photo JSON, ExpediaHotel]. Results of any other shape or size are ignored. A
	 * matching result fills in the photo details and then starts the hotel-information task for
	 * the same hotel.
	 */
	public void ExpediaPhotoURLSOnPostExecute(Object result) {
		if (result!=null && result instanceof ArrayList) {
			ArrayList al=(ArrayList)result;
			if (al.size()==2) {
				ExpediaHotel eh=(ExpediaHotel)al.get(1);
				eh.populatePhotoDetails((JSONObject)al.get(0));
				if (mExpediaHotelInformationTaskFragment!=null)
					 mFM.beginTransaction().remove(mExpediaHotelInformationTaskFragment).commit();
				mExpediaHotelInformationTaskFragment=ExpediaHotelInformationTaskFragment.newInstance(eh.getmHotelId(), eh);
				mFM.beginTransaction().add(mExpediaHotelInformationTaskFragment,"ExpediaHotelInformationTaskFragment").commit();
			}
		}
	}

	/**
	 * Expects [image JSON or null, ExpediaHotel]. Images are added when present, up to
	 * maxExpediaPhotoDownload. Deep links get MM/dd/yy dates when a valid date range is set and
	 * empty strings otherwise. The hotel is then opened like any place.
	 */
	public void ExpediaHotelInformationOnPostExecute(Object result) {
		if (result!=null && result instanceof ArrayList) {
			ArrayList al=(ArrayList)result;
			if (al.size()==2) {
				String departure = "", arrival = "";
				if (mHotelSearchCriteria!=null && (mHotelSearchCriteria.getStartDate() !=null & mHotelSearchCriteria.getEndDate() != null) && mHotelSearchCriteria.getStartDate().compareTo(mHotelSearchCriteria.getEndDate()) < 0) {
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
					departure = formatter.format(mHotelSearchCriteria.getEndDate().getTime());
					arrival = formatter.format(mHotelSearchCriteria.getStartDate().getTime());
				}
				ExpediaHotel eh=(ExpediaHotel)al.get(1);
				if (al.get(0)!=null) {
					eh.populateHotelImages((JSONObject)al.get(0),getResources().getInteger(R.integer.maxExpediaPhotoDownload));
				}
				eh.buildDeepLinks(arrival, departure);
				executePlaceDetails(eh);
			}
		}
	}
	
    /**
     * Opens PlaceDetailsActivity with the place, its position, the search origin and whether
     * favourites mode is on. A non-hotel place without details JSON gets a no-results message
     * instead. The progress bar is hidden in every case.
     */
    private void executePlaceDetails(Object result) {
    	try {
			Place place = (Place) result;
			
			if (place.getmDetailsJSON()==null && !(place instanceof ExpediaHotel)) {
				Dialogs.msgbox("No Results", "No results. Check your internet connection.", this);
			} else {
				Intent intent = new Intent(this, PlaceDetailsActivity.class);
				intent.putExtra("placeObj", place);
				intent.putExtra("place_lat", place.getLat());
				intent.putExtra("place_lng", place.getLng());
				intent.putExtra("origin_lat", mLatitude);
				intent.putExtra("origin_lng", mLongitude);
				intent.putExtra("favsSearch", mSprSavedPlaces.getVisibility()==View.VISIBLE);
				startActivity(intent);
			}
		} catch (Exception e) {
			GoogleAnalytics.trackException(this,false, e);
			Logger.e(this, getResources().getString(R.string.place_radar_error), e);
		} finally {
    		mProgressBar.setVisibility(View.GONE);
    	}
	}

	/**
	 * Hotel results arrive as a plain list of ExpediaHotel, with no paging. Places results arrive
	 * as [list, next-page token], and an empty list clears the token. Each place becomes a default
	 * marker keyed by marker id and is tagged with the distance unit and type label. A further
	 * page is fetched while a token remains and fewer than mMaxPlaceRequests pages are done.
	 * Otherwise the camera fits the markers and the list is rebuilt.
	 */
	private void executePlaces(ArrayList<Object> results) {
		// True once the next page is asked for; Find and the result toast then wait for the last page.
		boolean nextPage=false;
		try {
			if (results.size()==0) {
				mProgressBar.setVisibility(View.GONE);
				} else {
					ArrayList<Place> al;
					if (results.size()> 0 && results.get(0).getClass().equals(ExpediaHotel.class)) {
						mNext_Page_Token=null;
						al=(ArrayList<Place>)(ArrayList)results;
						}
					else {
						al=(ArrayList<Place>)results.get(0);
						if (al.size()==0)
							mNext_Page_Token=null;
						else
							mNext_Page_Token=results.get(1);
					}
					int searchUnit;
					if (mSettings.containsKey("SearchUnits") && mSettings.get("SearchUnits").toString().equals("Miles")) 
						searchUnit=DistanceUnits.Miles.getValue();
					else 
						searchUnit=DistanceUnits.Kilometers.getValue();
					
				for(Place place:al) {
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(new LatLng(place.getLat(), place.getLng()));
					markerOptions.snippet(place.getJSON());
					Marker marker = mGoogleMap.addMarker(markerOptions);
					mMarkerArray.add(marker.getPosition());
					mVisibleMarkers.put(marker.getId(),marker);
					place.setmMarkerID(marker.getId());
					mPlaces.put(marker.getId(), place);
					place.setmDistanceUnit(searchUnit);
					place.setmPlaceTypes(mLastPlaceType);
				}
				mNumPlaceRequests++;
				
				// With a cap of 3 and tokens on every response, pages 1 and 2 each trigger another
				// doFind after a one-second sleep, and page 3 ends the chain.
				if (mNext_Page_Token!=null && mNumPlaceRequests<mMaxPlaceRequests) {
					//pause before doing next request
					Thread.sleep(MILLISECONDS_PER_SECOND);
					doFind();
					nextPage=true;
					}
				else {
					mBtnFind.setEnabled(true);
					mProgressBar.setVisibility(View.GONE);
					showMapWithinBounds(getMarkersBounds());
					populateListFragment();
				}
				}
			} catch(Exception ex) {
				EasyTracker easyTracker = EasyTracker.getInstance(this);
	    		easyTracker.send(MapBuilder
	    	    .createException(new StandardExceptionParser(this, null) // Context and optional collection of package names
	    	          // to be used to find the root cause
	    	          // exception.
	    	    	  .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
	    	    	                  ex), // The exception.
	    	    	  false) // False indicates a non-fatal exception
	    	    .build());
	    		
				Logger.e(this, getResources().getString(R.string.place_radar_error), ex);
				mBtnFind.setEnabled(true);
			}finally {
				// Skipped while another page is pending, so the Find button and the count toast
				// wait for the final page. The count is the total in mPlaces, and hotel searches
				// with both dates set say "available for selected dates".
				if (!nextPage) {
					mBtnFind.setEnabled(true);
					if (mPlaces.size()==0) {
						String message="No " + mLastPlaceType + "s Found";
						if (mLastPlaceType.equalsIgnoreCase("hotel") && mHotelSearchCriteria!=null && (mHotelSearchCriteria.getStartDate() !=null & mHotelSearchCriteria.getEndDate() != null)) 
							message="No " + mLastPlaceType + "s available for selected dates";
						if (!haveNetworkConnection())
							message+=". Check Internet connection";
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					} else {
							String message=mPlaces.size() + " " + mLastPlaceType + "s Found";
							if (mLastPlaceType.equalsIgnoreCase("hotel") && mHotelSearchCriteria!=null && (mHotelSearchCriteria.getStartDate() !=null & mHotelSearchCriteria.getEndDate() != null)) 
								message=mPlaces.size() + " " + mLastPlaceType + "s available for selected dates";
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				}
		  }
	}
	
	/**
	 * True when any network reported with type name WIFI or MOBILE is connected; only those two
	 * names are checked.
	 */
	private boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Connects the location client when it is not connected. In favourites mode the favourites are
	 * reloaded, because they may have changed while the activity was stopped. If the count
	 * dropped, the map is cleared; when a marker was opened, its info window is also closed and
	 * the placeholder entry selected.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mLocationClient != null && !mLocationClient.isConnected()) {
			mLocationClient.connect();
		}
		
		if (mSprSavedPlaces!=null && mSprSavedPlaces.getVisibility()==View.VISIBLE) {
			int countBefore=mSavedPlaces.size();
			int selectedPosistionBefore=mSprSavedPlaces.getSelectedItemPosition();
			refreshFavPlacesSpinner();
			int countAfter=mSavedPlaces.size();
			if (countBefore != countAfter) {
				if (countBefore>countAfter) {
					if (mSaveStateFragment.getmLastUserOpenedInfoWinMarker()!=null) {
						if (mSaveStateFragment.getmLastUserOpenedInfoWinMarker().isInfoWindowShown()) {
							mSaveStateFragment.getmLastUserOpenedInfoWinMarker().hideInfoWindow();
						}
					
						mSaveStateFragment.setmLastUserOpenedInfoWinMarker(null);
						mSavedOpenInfoWinPlace=null;
						mSprSavedPlaces.setSelection(0, false);
					}
				clearMap();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Location updates are removed before disconnecting, while the client is still connected.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mLocationClient != null && mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this); 
			mLocationClient.disconnect();
		}
		
	    EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The image cache is cleared only when this activity is the root of its task.
		if (isTaskRoot())
			AQUtility.cleanCacheAsync(this);
		if (mLocationClient != null && !mLocationClient.isConnected()) {
			mLocationClient.disconnect();
		}
	}
	
	/**
	 * Drops the hotel date criteria and restores the placeholder labels; startDateChanged compares
	 * the end label with that placeholder.
	 */
	public void resetSearchriteria(View v) {
		mHotelSearchCriteria=null;
		mStartDate.setText(getString(R.string.arrival_date_text));
		mEndDate.setText(getString(R.string.departure_date_text));
	}
	
	/**
	 * The view's tag picks the picker: a tag starting with "start" opens the start picker, and any
	 * other tag opens the end picker. An existing date is passed as day, zero-based Calendar month
	 * and year; otherwise a picker without a preset date opens.
	 */
	public void showDatePickerDialog(View v) {
		DialogFragment newFragment=null;
		String tag=v.getTag().toString();
		if (tag.startsWith("start") && mHotelSearchCriteria!=null && mHotelSearchCriteria.getStartDate()!=null) {
			newFragment = StartDatePickerFragment.newInstance(
						mHotelSearchCriteria.getStartDate().get(Calendar.DAY_OF_MONTH),
						mHotelSearchCriteria.getStartDate().get(Calendar.MONTH),
						mHotelSearchCriteria.getStartDate().get(Calendar.YEAR));
		} else {
			if (tag.startsWith("end") && mHotelSearchCriteria!=null && mHotelSearchCriteria.getEndDate()!=null) {
				newFragment = EndDatePickerFragment.newInstance(
							mHotelSearchCriteria.getEndDate().get(Calendar.DAY_OF_MONTH),
							mHotelSearchCriteria.getEndDate().get(Calendar.MONTH),
							mHotelSearchCriteria.getEndDate().get(Calendar.YEAR));
			} else {
				if (tag.startsWith("start"))
					newFragment = new StartDatePickerFragment();
				else
					newFragment = new EndDatePickerFragment();
			}
		}
		newFragment.show(getSupportFragmentManager(), v.getTag().toString());
	}

	/**
	 * Stores the chosen start date. When the end label still shows its placeholder, the end date
	 * is set to the following day; Calendar.add rolls the last day of a month over into the next
	 * month.
	 */
	@Override
	public void startDateChanged(int day, int month, int year) {
		Calendar c = Calendar.getInstance(); 
		c.set(year, month, day);
		mStartDate.setText(String.format(Constants.SEARCH_DATE_FORMAT, c));
		mHotelSearchCriteria=HotelSearchCriteria.getInstance();
		mHotelSearchCriteria.setStartDate(c);
		if (mEndDate.getText().equals(getString(R.string.departure_date_text))) {
     	    Calendar ce = Calendar.getInstance(); 
    		ce.set(year, month, day);
    		ce.add(Calendar.DAY_OF_MONTH,1);
 		    mEndDate.setText(String.format(Constants.SEARCH_DATE_FORMAT, ce));
 		    mHotelSearchCriteria.setEndDate(ce);
		}
	}
	
	@Override
	public void endDateChanged(int day, int month, int year) {
		Calendar c = Calendar.getInstance(); 
		c.set(year, month, day);
		mEndDate.setText(String.format(Constants.SEARCH_DATE_FORMAT, c));
		mHotelSearchCriteria=HotelSearchCriteria.getInstance();
		mHotelSearchCriteria.setEndDate(c);
		
	}

	/**
	 * Back from the list returns to the map through the navigation dropdown rather than leaving
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
      if (mPlaceListFragment.isVisible()) {
		getSupportActionBar().setSelectedNavigationItem(0);
		showFragment(mMapFragment);
      } else {
          super.onBackPressed();
      }
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}



}
