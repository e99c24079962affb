/*
 * Builds a help screen made of sections, each with a heading, a video link, body text and usually
 * one or more images, and lets the user open videos, open a web page or collapse and expand
 * sections. onCreate binds every view from the activity_help layout, fills the body text views
 * with instruction strings and registers the activity as the one click listener for all of them.
 * onClick then routes each click by the clicked view's tag: tags containing VIDEO start
 * YouTubeActivity, tags containing WEBLINK start WebViewActivity, and the remaining recognised
 * tags toggle their own section. The view fields are the state the two methods share, so onCreate
 * must have bound them before any click is handled. A nested fragment inflates the same layout on
 * its own and does not touch those fields.
 */
package com.aldetor.placeradar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

//******************** Help screen (contains instructions on how to use the app) ********************
public class Help extends ActionBarActivity implements View.OnClickListener {
	 
	/**
	 * Views of the 'Read First' section: a video link, a heading, five text blocks and three
	 * images. mTVReadFirstText1 is the only one whose visibility onClick tests, so it decides
	 * whether a click collapses or expands the whole section. The heading is never hidden, which
	 * keeps it available to expand the section again.
	 */
	private TextView mTVReadFirstVideo;
	private TextView mTVReadFirstHeading;
	private TextView mTVReadFirstText1;
	private TextView mTVReadFirstText2;
	private TextView mTVReadFirstText3;
	private TextView mTVReadFirstText4;
	private TextView mTVReadFirstText5;
	
	/**
	 * 'Set Distance Units' section: video link, heading and one body text. onClick tests the
	 * visibility of the body text to decide which way to toggle, and it leaves the heading alone
	 * so the section can always be reopened.
	 */
	private TextView mTVSetDistanceUnitsVideo;
	private TextView mTVSetDistanceUnitsHeading;
	private TextView mTVSetDistanceUnitsText1;
	
	/**
	 * 'Custom Search' section views; the body text is the visibility reference used by onClick and
	 * the heading stays shown when the section collapses.
	 */
	private TextView mTVCustomSearchVideo;
	private TextView mTVCustomSearchHeading;
	private TextView mTVCustomSearchText;
	
	/**
	 * 'Favourites Search' section views; as in the other sections, onClick tests the body text's
	 * visibility, then hides or shows the video link, body and image together.
	 */
	private TextView mTVFavouritesSearchVideo;
	private TextView mTVFavouritesSearchHeading;
	private TextView mTVFavouritesSearchText;
	
	/**
	 * 'Basic Place Information' section views; the body text is the field whose visibility drives
	 * the toggle in onClick.
	 */
	private TextView mTVBasicPlaceInformationVideo;
	private TextView mTVBasicPlaceInformationHeading;
	private TextView mTVBasicPlaceInformationText;
	
	/**
	 * 'Detailed Place Information' section views; onClick tests the visibility of the body text
	 * and switches the video link, body and image as a group.
	 */
	private TextView mTVDetailedPlaceInformationVideo;
	private TextView mTVDetailedPlaceInformationHeading;
	private TextView mTVDetailedPlaceInformationText;

	/**
	 * 'Mark Place As Favourite' section views; the heading is only a click target, and the body
	 * text's visibility decides the toggle direction.
	 */
	private TextView mTVMarkPlaceAsFavouriteVideo;
	private TextView mTVMarkPlaceAsFavouriteHeading;
	private TextView mTVMarkPlaceAsFavouriteText;
	
	/**
	 * 'Search From Current Location' section views, toggled as a group when onClick tests the body
	 * text's visibility.
	 */
	private TextView mTVSearchFromCurrentLocationVideo;
	private TextView mTVSearchFromCurrentLocationHeading;
	private TextView mTVSearchFromCurrentLocationText;
	
	/**
	 * 'Create Custom Search Point' section views; the body text's visibility is the toggle
	 * reference used by onClick.
	 */
	private TextView mTVCreateCustomSearchPointVideo;
	private TextView mTVCreateCustomSearchPointHeading;
	private TextView mTVCreateCustomSearchPointText;
	
	/**
	 * 'Clear Map' section views; onClick tests the body text and then sets the video link, body
	 * and image to the same visibility.
	 */
	private TextView mTVClearMapVideo;
	private TextView mTVClearMapHeading;
	private TextView mTVClearMapText;
	
	/**
	 * 'Location Settings' section views. This section has no image field, so its toggle in onClick
	 * switches only the video link and the body text.
	 */
	private TextView mTVLocationSettingsVideo;
	private TextView mTVLocationSettingsHeading;
	private TextView mTVLocationSettingsText;
	
	/**
	 * 'Photo Download' section views; the body text's visibility decides whether a click collapses
	 * or expands the section.
	 */
	private TextView mTVPhotoDownloadVideo;
	private TextView mTVPhotoDownloadHeading;
	private TextView mTVPhotoDownloadText;
	
	/**
	 * 'Send Feedback' section views, toggled as a group around the body text's visibility.
	 */
	private TextView mTVSendFeedbackVideo;
	private TextView mTVSendFeedbackHeading;
	private TextView mTVSendFeedbackText;
	
	/**
	 * 'Book Hotel' section views; its body text is the visibility reference for a toggle that also
	 * covers three images.
	 */
	private TextView mTVBookHotelVideo;
	private TextView mTVBookHotelHeading;
	private TextView mTVBookHotelText;
	
	/**
	 * Images for every section except 'Location Settings'. The code never sets their content; it
	 * only attaches the click listener, so a tap on an image toggles its section just like a tap
	 * on the heading or the body text.
	 */
	private ImageView mIVReadFirstImage1;
	private ImageView mIVReadFirstImage2;
	private ImageView mIVReadFirstImage3;
	private ImageView mIVCustomSearchImage1;
	private ImageView mIVFavouritesSearchImage1;
	private ImageView mIVBasicPlaceInformationImage1;
	private ImageView mIVDetailedPlaceInformationImage1;	
	private ImageView mIVMarkPlaceAsFavouriteImage1;
	private ImageView mIVSearchFromCurrentLocationImage1;
	private ImageView mIVCreateCustomSearchPointImage1;
	private ImageView mIVClearMapImage1;
	private ImageView mIVLocationSettingsImage1;
	private ImageView mIVPhotoDownloadImage1;
	private ImageView mIVSendFeedbackImage1;
	private ImageView mIVSetDistanceUnitsImage1;
	private ImageView mIVBookHotelImage1;
	private ImageView mIVBookHotelImage2;
	private ImageView mIVBookHotelImage3;
	
    /**
     * Binds and fills every help view, one section after another, then makes this activity the
     * click listener for each view so that onClick can route all taps by tag. Headings and images
     * keep whatever text and pictures the layout gives them; only the video links and the body
     * texts are set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The superclass call runs first so the activity is fully initialised before the content
        // view is set and any view is looked up.
        super.onCreate(savedInstanceState);
        // This has to come before any findViewById call. Until the layout is inflated the lookups
        // return null, and the first setOnClickListener would then throw a NullPointerException.
        setContentView(R.layout.activity_help);
        // One address is shared by the anchor markup of every video link and by the 'Read First'
        // web link below. onClick never reads this href back; it works out its destinations from
        // the view tags instead.
        String link = "http://www.mapguideapp.example/Home/VideoHowTos";
	    // Scratch buffer for the anchor markup. Each section overwrites it just before calling
	    // Html.fromHtml, so its value never carries over from one section to the next.
	    String text;
        
        //******************** [Start] Define and setup the 'Read First' text fields ********************
	    mTVReadFirstVideo = (TextView)findViewById(R.id.ReadFirstVideo);
	    // Html.fromHtml turns the anchor markup into a Spanned, so the label is shown with link
	    // styling. Unlike the later sections, this anchor has an empty href, but that makes no
	    // difference to what a click does, because the tag decides that.
	    Spanned sReadFirstVideo = Html.fromHtml("<a href=\"\">Place Radar - Overview Video Tutorial</a>");
	    // The Spanned, not the raw markup string, is passed in, so the tags do not appear as
	    // literal text on screen.
	    mTVReadFirstVideo.setText(sReadFirstVideo);
	    // Registering this view lets onClick launch a video for it, provided the view's layout tag
	    // contains VIDEO.
	    mTVReadFirstVideo.setOnClickListener(this);
	    
	    // The body texts are plain Strings set without HTML parsing. Characters such as '\n\n'
	    // therefore display as real blank lines and are not collapsed the way HTML whitespace
	    // would be.
	    String sRFT1 = "Make sure you have GPS and/or the wireless/mobile option turned on so the Place Radar can determine your location." +
	    		" See the 'location settings' option under the settings menu (cog icon at top left of task bar):";
	    // The string is split into several concatenated pieces with two embedded blank lines,
	    // which makes it display as three paragraphs in a single TextView.
	    String sRFT2 = "In case you are in a slow internet area you can disable photo(s) from being downloaded and shown on the marker information popup window and/or the photos tab (By default photos are disabled for the marker information popup.)" +
				"\n\nIf this is the case it is suggested that the photo download for the marker information popup is disabled temporarily - for very slow connections you may want to disable photo download for the photos tab also." +
				"  Remember to enable them again when the internet connection improves. ";
	    String sRFT3 = "A very useful feature of the Place Radar app is the ability to create custom search points. Custom search points enable you to search for places of interest anywhere in the world. Please read the 'Create Custom Search Point' section below.";
	    String sRFT4 = "Supporting video links can be found at the top of each section below. Also a full list of videos can be viewed at the following address:";
	    // This text only labels the link; where the link goes comes from `link` in the markup
	    // built further down, and where a click goes comes from the view's tag.
	    String sRFT5 = "http://www.mapguideapp.example/Home/VideoHowTos";

        // The heading gets the listener but no text from code, because its label comes from the
        // layout. A tap on it reaches the 'Read First' toggle branch in onClick, as long as its
        // layout tag is READFIRST.
        mTVReadFirstHeading = (TextView)findViewById(R.id.ReadFirst);
        mTVReadFirstHeading.setOnClickListener(this);
        
        // The body text views also carry the listener. Tapping the text itself therefore collapses
        // the section, so the user does not have to scroll back up to the heading.
        mTVReadFirstText1 = (TextView)findViewById(R.id.ReadFirstText1);
        mTVReadFirstText1.setOnClickListener(this);
        mTVReadFirstText1.setText(sRFT1);        
        
        mTVReadFirstText2 = (TextView)findViewById(R.id.ReadFirstText2);
        mTVReadFirstText2.setOnClickListener(this);
    	mTVReadFirstText2.setText(sRFT2);
    	
        mTVReadFirstText3 = (TextView)findViewById(R.id.ReadFirstText3);
        mTVReadFirstText3.setOnClickListener(this);
        mTVReadFirstText3.setText(sRFT3);

        mTVReadFirstText4 = (TextView)findViewById(R.id.ReadFirstText4);
        mTVReadFirstText4.setOnClickListener(this);
        mTVReadFirstText4.setText(sRFT4);
        
        // This view is found under the id ReadFirstWebLink1 but is stored in the Text5 field. The
        // toggle in onClick shows and hides it along with the other 'Read First' texts.
        mTVReadFirstText5 = (TextView)findViewById(R.id.ReadFirstWebLink1);
        mTVReadFirstText5.setOnClickListener(this);
	    // Wraps the visible address in an anchor that points at `link`. The result is a link whose
	    // shown text and target are both taken from the two constants declared above.
	    text = "<a href=\"" + link + "\">" + sRFT5 + "</a>";
	    mTVReadFirstText5.setText(Html.fromHtml(text));	    
    	    	        
        // The three 'Read First' images get no content from code; only the listener is added, so a
        // tap on any of them toggles the section.
        mIVReadFirstImage1 = (ImageView)findViewById(R.id.ReadFirstImage1);
        mIVReadFirstImage1.setOnClickListener(this);

        mIVReadFirstImage2 = (ImageView)findViewById(R.id.ReadFirstImage2);
        mIVReadFirstImage2.setOnClickListener(this);

        mIVReadFirstImage3 = (ImageView)findViewById(R.id.ReadFirstImage3);
        mIVReadFirstImage3.setOnClickListener(this);
        //******************** [End] Define and setup the 'Read First' text fields ********************

        //******************** [Start] Define and setup the 'Set Distance Units' text fields ********************
	    mTVSetDistanceUnitsVideo = (TextView)findViewById(R.id.SetDistanceUnitsVideo);
	    // Like the 'Read First' video link, this anchor has an empty href; every section from
	    // 'Custom Search' onwards builds its anchor from `link` through the shared `text` buffer
	    // instead.
	    Spanned sSetDistanceUnitsVideo = Html.fromHtml("<a href=\"\">Place Radar - Set Distance Units Video Tutorial</a>");
	    mTVSetDistanceUnitsVideo.setText(sSetDistanceUnitsVideo);
	    mTVSetDistanceUnitsVideo.setOnClickListener(this);
	    
	    // Set as plain text, so the quote marks and dots appear exactly as written in the string.
	    String sSDU1 = "Distance units can be either Kilometers or Miles. Select the 'Set distance to...' from the settings menu to set app's unit of measurement. The app will remember this setting.";
        
        // The heading label comes from the layout. onClick expects this view's tag to be
        // SETDISTANCEUNITS so that a tap toggles this section.
        mTVSetDistanceUnitsHeading = (TextView)findViewById(R.id.SetDistanceUnits);
        mTVSetDistanceUnitsHeading.setOnClickListener(this);
        
        mTVSetDistanceUnitsText1 = (TextView)findViewById(R.id.SetDistanceUnitsText1);
        mTVSetDistanceUnitsText1.setOnClickListener(this);
        mTVSetDistanceUnitsText1.setText(sSDU1);        
        
        mIVSetDistanceUnitsImage1 = (ImageView)findViewById(R.id.SetDistanceUnitsImage1);
        mIVSetDistanceUnitsImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Set Distance Units' text fields ********************

        //******************** [Start] Define and setup the 'Custom Search' text fields ********************
	    String sCS = "The default search mode on start-up is Custom Search. This mode can also be selected from the 'custom search' option on the 'Search' menu (gray magnifying glass icon in task bar). By default the Custom search mode searches from your current (or last known) location.\n\n" +
	    		"The application will automatically determine your current location. You can specify a Custom Search Point (see section below) location by holding your finger on the required map position for a short period until a green marker appears.\n\n" +
	    		"Select the type of place you're interested in from the drop down list and then select the search radius from the other list. Then touch the green magnifying glass button to the right and the app will place a red marker at every occurrence of the place type found within your selected radius distance.";

        // From here on each section repeats the same pattern: bind the heading, build the video
        // anchor in `text`, set the body string, and add the listener to every view, including
        // images.
        mTVCustomSearchHeading = (TextView)findViewById(R.id.CustomSearch);
        mTVCustomSearchHeading.setOnClickListener(this);
        
	    mTVCustomSearchVideo = (TextView)findViewById(R.id.CustomSearchVideo);
	    // The anchor markup is rebuilt for each section because only the label changes; the href
	    // is always the shared `link`.
	    text = "<a href=\"" + link + "\">" + "Place Radar - Custom Search Video Tutorial" + "</a>";
	    mTVCustomSearchVideo.setText(Html.fromHtml(text));
	    mTVCustomSearchVideo.setOnClickListener(this);

        // The Custom Search body holds three paragraphs, separated by the '\n\n' sequences
        // embedded in sCS.
        mTVCustomSearchText = (TextView)findViewById(R.id.CustomSearchText);
	    mTVCustomSearchText.setText(sCS);
	    mTVCustomSearchText.setOnClickListener(this);
	    
        // This image is hidden and shown together with the body text by the 'Custom Search' branch
        // of onClick.
        mIVCustomSearchImage1 = (ImageView)findViewById(R.id.CustomSearchImage1);
        mIVCustomSearchImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Custom Search' text fields ********************

        //******************** [Start] Define and setup the 'Favourites Search' text fields ********************
	    String sFS = "The favourites search option allows you to revisit previously saved places. This mode can be selected from the 'search favourites' option on the 'Search' menu.\n\n" +
	    		"When this mode is selected one drop down list will be shown. Use the drop down list to select the desired favourite place.";
	    
        // Heading for 'Favourites Search'; tapping it only toggles the section if the layout gives
        // it the tag FAVOURITESSEARCH.
        mTVFavouritesSearchHeading = (TextView)findViewById(R.id.FavouritesSearch);
        mTVFavouritesSearchHeading.setOnClickListener(this);
        
	    mTVFavouritesSearchVideo = (TextView)findViewById(R.id.FavouritesSearchVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Favourites Search Video Tutorial" + "</a>";
	    mTVFavouritesSearchVideo.setText(Html.fromHtml(text));
	    mTVFavouritesSearchVideo.setOnClickListener(this);

        mTVFavouritesSearchText = (TextView)findViewById(R.id.FavouritesSearchText);
        mTVFavouritesSearchText.setText(sFS);
        mTVFavouritesSearchText.setOnClickListener(this);
        
        mIVFavouritesSearchImage1 = (ImageView)findViewById(R.id.FavouritesSearchImage1);
        mIVFavouritesSearchImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Favourites Search' text fields ********************

        //******************** [Start] Define and setup the 'Basic Place Information' text fields ********************
	    String sBPI = "Basic place information can be obtained by touching a red marker on the map. This information popup includes a photograph (if available and not disabled) and some basic information. Click on this popup for more detailed place information.";

        // Heading for 'Basic Place Information', which the BASICPLACEINFORMATION branch of onClick
        // toggles.
        mTVBasicPlaceInformationHeading = (TextView)findViewById(R.id.BasicPlaceInformation);
        mTVBasicPlaceInformationHeading.setOnClickListener(this);
        
	    mTVBasicPlaceInformationVideo = (TextView)findViewById(R.id.BasicPlaceInformationVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Basic Place Information Video Tutorial" + "</a>";
	    mTVBasicPlaceInformationVideo.setText(Html.fromHtml(text));
	    mTVBasicPlaceInformationVideo.setOnClickListener(this);
	    
        mTVBasicPlaceInformationText = (TextView)findViewById(R.id.BasicPlaceInformationText);
        mTVBasicPlaceInformationText.setText(sBPI);
        mTVBasicPlaceInformationText.setOnClickListener(this);
        
        mIVBasicPlaceInformationImage1 = (ImageView)findViewById(R.id.BasicPlaceInformationImage1);
        mIVBasicPlaceInformationImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Basic Place Information' text fields ********************

        //******************** [Start] Define and setup the 'Detailed Place Information' text fields ********************
	    String sDPI = "The detailed place information screen contains a general information tab, a photos tab (if available and not disabled) and a review tab (if available).\n\n" +
	    		"The general information tab can be used to obtain a contact telephone number, an address or a website.";
	    
        // Heading for 'Detailed Place Information'; its two-paragraph body is set from sDPI a few
        // lines below.
        mTVDetailedPlaceInformationHeading = (TextView)findViewById(R.id.DetailedPlaceInformation);
        mTVDetailedPlaceInformationHeading.setOnClickListener(this);
        
	    mTVDetailedPlaceInformationVideo = (TextView)findViewById(R.id.DetailedPlaceInformationVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Detailed Place Information Video Tutorial" + "</a>";
	    mTVDetailedPlaceInformationVideo.setText(Html.fromHtml(text));
	    mTVDetailedPlaceInformationVideo.setOnClickListener(this);
	    
        mTVDetailedPlaceInformationText = (TextView)findViewById(R.id.DetailedPlaceInformationText);
        mTVDetailedPlaceInformationText.setText(sDPI);
        mTVDetailedPlaceInformationText.setOnClickListener(this);
	    
        mIVDetailedPlaceInformationImage1 = (ImageView)findViewById(R.id.DetailedPlaceInformationImage1);
        mIVDetailedPlaceInformationImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Detailed Place Information' text fields ********************
        
        //******************** [Start] Define and setup the 'Mark Place As Favourite' text fields ********************
	    String sMPAF = "A place can be marked as a favourite by highlighting the star at the top right of the Place Details screen.\n\n" +
	    		"A favourite can be deleted by un-selecting the star. You can return to favourite places later by selecting the 'search favourites' option from the task bar on the main screen menu.";

	    // Heading for 'Mark Place As Favourite', handled by the MARKPLACEASFAVOURITE group of tags
	    // in onClick.
	    mTVMarkPlaceAsFavouriteHeading = (TextView)findViewById(R.id.MarkPlaceAsFavourite);
	    mTVMarkPlaceAsFavouriteHeading.setOnClickListener(this);
        
	    mTVMarkPlaceAsFavouriteVideo = (TextView)findViewById(R.id.MarkPlaceAsFavouriteVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Mark Place as Favourite Video Tutorial" + "</a>";
	    mTVMarkPlaceAsFavouriteVideo.setText(Html.fromHtml(text));
	    mTVMarkPlaceAsFavouriteVideo.setOnClickListener(this);	    
	    
	    mTVMarkPlaceAsFavouriteText = (TextView)findViewById(R.id.MarkPlaceAsFavouriteText);
	    mTVMarkPlaceAsFavouriteText.setText(sMPAF);
	    mTVMarkPlaceAsFavouriteText.setOnClickListener(this);
	    
        mIVMarkPlaceAsFavouriteImage1 = (ImageView)findViewById(R.id.MarkPlaceAsFavouriteImage1);
        mIVMarkPlaceAsFavouriteImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Mark Place As Favourite' text fields ********************

        //******************** [Start] Define and setup the 'Search From Current Location' text fields ********************
	    String sSFCL= "On start-up Place Radar looks for your current location and uses this location as a centre-point for place searches. You can override this feature by creating a custom search point anywhere in the world (see section below).\n\n" +
	    		"Force the app to return to searching from your current location by Clearing the Map (see section below) or by pressing the My Location icon on the top right corner of the map - see image below.";

	    // Heading for 'Search From Current Location'; the body below refers the reader to its
	    // image, which is toggled together with it.
	    mTVSearchFromCurrentLocationHeading = (TextView)findViewById(R.id.SearchFromCurrentLocation);
	    mTVSearchFromCurrentLocationHeading.setOnClickListener(this);
        
	    mTVSearchFromCurrentLocationVideo = (TextView)findViewById(R.id.SearchFromCurrentLocationVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Search From Current Location Video Tutorial" + "</a>";	    
	    mTVSearchFromCurrentLocationVideo.setText(Html.fromHtml(text));
	    mTVSearchFromCurrentLocationVideo.setOnClickListener(this);	    
	    
	    mTVSearchFromCurrentLocationText = (TextView)findViewById(R.id.SearchFromCurrentLocationText);
	    mTVSearchFromCurrentLocationText.setText(sSFCL);
	    mTVSearchFromCurrentLocationText.setOnClickListener(this);
	    
        mIVSearchFromCurrentLocationImage1 = (ImageView)findViewById(R.id.SearchFromCurrentLocationImage1);
        mIVSearchFromCurrentLocationImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Search From Current Location' text fields ********************

        //******************** [Start] Define and setup the 'Create Custom Search Point' text fields ********************
	    String sCCSP = "A custom search point is a point on the map that acts as a center-point for a search.\n\n" +
	    		"Create a custom search point by firstly navigating to a desired location on the map (for example a city you are interested in booking a hotel in) and holding your finger on the screen for a short time until a green marker is created. All subsequent searches will be performed from this point.\n\n" +
	    		"You can create as many custom markers as you like anywhere in the world! When creating a new custom search point any previous point will be removed.";

	    // Heading for 'Create Custom Search Point'. Its body view is looked up under the id
	    // CreateCustomSearchPointText1 but is stored in a field with no number suffix.
	    mTVCreateCustomSearchPointHeading = (TextView)findViewById(R.id.CreateCustomSearchPoint);
	    mTVCreateCustomSearchPointHeading.setOnClickListener(this);
        
	    mTVCreateCustomSearchPointVideo = (TextView)findViewById(R.id.CreateCustomSearchPointVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Create Custom Search Point Video Tutorial" + "</a>";
	    mTVCreateCustomSearchPointVideo.setText(Html.fromHtml(text));
	    mTVCreateCustomSearchPointVideo.setOnClickListener(this);	    

	    mTVCreateCustomSearchPointText = (TextView)findViewById(R.id.CreateCustomSearchPointText1);
	    mTVCreateCustomSearchPointText.setText(sCCSP);
	    mTVCreateCustomSearchPointText.setOnClickListener(this);
	    
        mIVCreateCustomSearchPointImage1 = (ImageView)findViewById(R.id.CreateCustomSearchPointImage1);
        mIVCreateCustomSearchPointImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Create Custom Search Point' text fields ********************

        //******************** [Start] Define and setup the 'Clear Map' text fields ********************
	    String sCM = "Clear the map of all markers by selecting the 'clear map' option (rectangular map icon on action bar) from the main screen menu.";

	    // Heading for 'Clear Map', whose body is a single sentence with no paragraph breaks.
	    mTVClearMapHeading = (TextView)findViewById(R.id.ClearMap);
	    mTVClearMapHeading.setOnClickListener(this);
        
	    mTVClearMapVideo = (TextView)findViewById(R.id.ClearMapVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Clear Map Video Tutorial" + "</a>";	    	    
	    mTVClearMapVideo.setText(Html.fromHtml(text));
	    mTVClearMapVideo.setOnClickListener(this);	    

	    mTVClearMapText = (TextView)findViewById(R.id.ClearMapText);
	    mTVClearMapText.setText(sCM);
	    mTVClearMapText.setOnClickListener(this);
	    
        mIVClearMapImage1 = (ImageView)findViewById(R.id.ClearMapImage1);
        mIVClearMapImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Clear Map' text fields ********************

        //******************** [Start] Define and setup the 'Location Settings' text fields ********************
	    String sLS = "Go to the Location Settings screen to enable GPS and/or WIFI/Mobile Networks determine your location. See first section above for instructions.";

	    // Heading for 'Location Settings'. This section binds no image, which is why its toggle in
	    // onClick handles only two views.
	    mTVLocationSettingsHeading = (TextView)findViewById(R.id.LocationSettings);
	    mTVLocationSettingsHeading.setOnClickListener(this);
        
	    mTVLocationSettingsVideo = (TextView)findViewById(R.id.LocationSettingsVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Location Settings Video Tutorial" + "</a>";	    	    	    
	    mTVLocationSettingsVideo.setText(Html.fromHtml(text));
	    mTVLocationSettingsVideo.setOnClickListener(this);	        	    
	    
	    // This body text is the visibility reference for the two-view toggle of 'Location
	    // Settings'.
	    mTVLocationSettingsText = (TextView)findViewById(R.id.LocationSettingsText);
	    mTVLocationSettingsText.setText(sLS);
	    mTVLocationSettingsText.setOnClickListener(this);
        //******************** [End] Define and setup the 'Location Settings' text fields ********************
        
        //******************** [Start] Define and setup the 'Photo Download' text fields ********************
	    String sPD = "One photo thumbnail (if available) can be shown on the marker information popup and potentially several photos will be shown on the photos tab of the place details screen.\n\n" +
	    		"Under slow network conditions there may be delays while the app downloads photographs. For this reason it is possible to disable downloading of photos for both the marker information popup and the detailed information photos tab.\n\n" +
	    		"To disable and enable photo downloads select 'Photo Download...' from the Settings menu and then select the appropriate action from the sub-menu.\n\n" +
	    		"If you are finding the app is slow displaying the popup on touching a marker on the map then it is recommended you disable downloading of photos for the marker information popup initially and if necessary also do the same for the detailed information photos tab. You may find that it is only necessary to disable photo download for the marker information popup.\n\n" +
	    		"Remember to re-enable downloading of photos when network conditions improve. Note: The default action of the app is to not download a photo for the marker information popup.";
	    
	    // Heading for 'Photo Download', whose body sPD is the longest text, at five paragraphs.
	    mTVPhotoDownloadHeading = (TextView)findViewById(R.id.PhotoDownload);
	    mTVPhotoDownloadHeading.setOnClickListener(this);
        
	    mTVPhotoDownloadVideo = (TextView)findViewById(R.id.PhotoDownloadVideo);
	    // The label contains two spaces before 'Video'. Because the label is placed inside an
	    // anchor and parsed as HTML, that whitespace is likely to be collapsed when displayed.
	    text = "<a href=\"" + link + "\">" + "Place Radar - Photo Download  Video Tutorial" + "</a>";
	    mTVPhotoDownloadVideo.setText(Html.fromHtml(text));
	    mTVPhotoDownloadVideo.setOnClickListener(this);	
	    
	    mTVPhotoDownloadText = (TextView)findViewById(R.id.PhotoDownloadText1);
	    mTVPhotoDownloadText.setText(sPD);
	    mTVPhotoDownloadText.setOnClickListener(this);
	    
        mIVPhotoDownloadImage1 = (ImageView)findViewById(R.id.PhotoDownloadImage1);
        mIVPhotoDownloadImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Photo Download' text fields ********************
        
        //******************** [Start] Define and setup the 'Send Feedback' text fields ********************
	    String sSF = "Your feedback is greatly appreciated and will be used to fix bugs, improve functionality and introduce new features. Please use the feedback item in the services menu or email your feedback to support@mapguideapp.example\n\n" +
	    		"When submitting feedback on a bug please specify the make and model of device you are using (this should be automatically included when using Place Radar's feedback option) and be as specific as you can in describing under what circumstances the bug occurred.";
	    
	    // Heading for 'Send Feedback'; the body string includes a contact address, shown as plain
	    // text without a link span.
	    mTVSendFeedbackHeading = (TextView)findViewById(R.id.SendFeedback);
	    mTVSendFeedbackHeading.setOnClickListener(this);
        
	    mTVSendFeedbackVideo = (TextView)findViewById(R.id.SendFeedbackVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Send Feedback  Video Tutorial" + "</a>";
	    mTVSendFeedbackVideo.setText(Html.fromHtml(text));
	    mTVSendFeedbackVideo.setOnClickListener(this);	
	    
	    mTVSendFeedbackText = (TextView)findViewById(R.id.SendFeedbackText1);
	    mTVSendFeedbackText.setText(sSF);
	    mTVSendFeedbackText.setOnClickListener(this);
	    
        mIVSendFeedbackImage1 = (ImageView)findViewById(R.id.SendFeedbackImage1);
        mIVSendFeedbackImage1.setOnClickListener(this);
        //******************** [End] Define and setup the 'Send Feedback' text fields ********************
        
        //******************** [Start] Define and setup the 'Book Hotel' text fields ********************
	    String sBH = "We have partnered with Expedia to facilitate booking of quality hotels anywhere in the world.\n\n" +
	    		"Firstly select 'Hotel' from the -Place Type- List and select a search radius in either miles or kilometers. Then enter dates in the arrival and departure fields and touch the green magnifying glass to begin a search. The app will place a red marker for each hotel available for your selected dates. Touch a red marker to show a basic information popup and click this popup to show the details screen where further information and booking steps are available.\n\n" +
	    		"Click on the 'More Details and Booking' link to book a specific hotel. Or click on the 'Hotel offers in..' link to bring up a list of hotels in the vicinity of your current search area (including any promotions available). The booking website is powered by Expedia bringing quality content in terms of descriptions, TripAdvisor reviews and a secure payment facility.";
	    
	    // Heading for 'Book Hotel', the last section that onCreate sets up.
	    mTVBookHotelHeading = (TextView)findViewById(R.id.BookHotel);
	    mTVBookHotelHeading.setOnClickListener(this);
        
	    mTVBookHotelVideo = (TextView)findViewById(R.id.BookHotelVideo);
	    text = "<a href=\"" + link + "\">" + "Place Radar - Book Hotel Video Tutorial" + "</a>";
	    mTVBookHotelVideo.setText(Html.fromHtml(text));
	    mTVBookHotelVideo.setOnClickListener(this);	
	    
	    mTVBookHotelText = (TextView)findViewById(R.id.BookHotelText1);
	    mTVBookHotelText.setText(sBH);
	    mTVBookHotelText.setOnClickListener(this);
	    
        // 'Book Hotel' is one of two sections with three images; all three are listed in its
        // toggle branch so they collapse together with the text.
        mIVBookHotelImage1 = (ImageView)findViewById(R.id.BookHotelImage1);
        mIVBookHotelImage1.setOnClickListener(this);
        
        // The second and third hotel images need listeners too, or taps on them would reach no
        // handler and would not toggle the section.
        mIVBookHotelImage2 = (ImageView)findViewById(R.id.BookHotelImage2);
        mIVBookHotelImage2.setOnClickListener(this);
        
        mIVBookHotelImage3 = (ImageView)findViewById(R.id.BookHotelImage3);
        mIVBookHotelImage3.setOnClickListener(this);
        //******************** [End] Define and setup the 'Book Hotel' text fields ********************
	}
	
    //******************** [Start] Event handlers ********************
	public void onClick(View v) 
	{
		// Single handler for every registered view. A view that is neither a TextView nor an
		// ImageView is ignored, but a Button passes this test because Button extends TextView. Any
		// view that does pass must have a tag, because getTag().toString() below would throw a
		// NullPointerException on a null tag.
		if( v instanceof TextView || v instanceof ImageView)
		{
			// The tag is read once into `tag`. The VIDEO and WEBLINK tests below call
			// getTag().toString() again and get the same string, while the toggle branches use
			// `tag`.
			String tag = v.getTag().toString();
			// The VIDEO test comes first, so a tag that contains both VIDEO and WEBLINK opens a
			// video. ImageViews never enter this branch or the web branch; they can only toggle.
			if( (v instanceof TextView) && (v.getTag().toString().contains("VIDEO") == true) )
			{
				String videoID = null;
				// indexOf returns -1 when the tag has no '/', so i becomes 0 and the whole tag is
				// used as the id. For a tag "VIDEO/abc", i = 6 and the id is "abc". Everything
				// after the first slash is kept, including any further slashes.
				int i = tag.indexOf("/") + 1;
				// videoID is the suffix that starts at i; if the tag ends with '/', it is the
				// empty string.
				videoID = tag.substring(i);
			    // An explicit intent built with this activity as the context targets
			    // YouTubeActivity directly, with no intent resolution.
			    Intent intent = new Intent(this, YouTubeActivity.class);
				// The extra key "videoID" must match the key that YouTubeActivity reads; changing
				// it on one side only would break video playback.
				intent.putExtra("videoID", videoID);        					
				// Starts the video screen on top of this one; the help activity stays on the back
				// stack, and its section visibility is unchanged when the user comes back.
				startActivity(intent);
			}
			else if( (v instanceof TextView) && (v.getTag().toString().contains("WEBLINK") == true) )
			{
				Uri link = null;
				String u = null;
				// The address is taken from after the first '/' in the tag, so the slashes inside
				// it survive: a tag "WEBLINK/a/b" gives i = 8 and u = "a/b".
				int i = tag.indexOf("/") + 1;
				u = tag.substring(i);
			    // Uri.parse does not validate its input, so a malformed suffix still produces a
			    // Uri object and the page simply fails to load later.
			    link = Uri.parse(u);
			    // Another explicit intent, this time aimed at WebViewActivity.
			    Intent intent = new Intent(this, WebViewActivity.class);
			    // The Uri is passed as a Parcelable extra under "link", so the receiver has to
			    // read it back as a Uri rather than as a String.
			    intent.putExtra("link", link);        					
			    // The title is fixed to the video-tutorial label for every WEBLINK tag, whatever
			    // page the tag points to.
			    intent.putExtra("title", "Place Radar Video Tutorial");
			    // An empty subtitle is passed explicitly, so the receiver gets an empty string
			    // under "subtitle" instead of a missing extra.
			    intent.putExtra("subtitle", "");
				// Launches the web view; as with videos, the help screen remains beneath it.
				startActivity(intent);
			}
			else
			{
		        //******************** [Start] Show/Hide the 'Read First!' text fields ********************
				if( (tag.equals("READFIRST") == true) ||
					(tag.equals("READFIRSTTEXT1") == true) ||
					(tag.equals("READFIRSTTEXT2") == true) ||
					(tag.equals("READFIRSTTEXT3") == true) ||
					(tag.equals("READFIRSTTEXT4") == true) ||
					(tag.equals("READFIRSTTEXT5") == true) ||
					(tag.equals("READFIRSTIMAGE1") == true) ||
					(tag.equals("READFIRSTIMAGE2") == true) ||
					(tag.equals("READFIRSTIMAGE3") == true)
					)
				{					
					// Toggle rule used by every section: if the reference body text is VISIBLE,
					// collapse the section; in any other state, including INVISIBLE, expand it.
					// The heading is never changed, so the section can always be opened again from
					// it. Each tag matches exactly one section's list, so at most one of these
					// independent if blocks runs per click.
					if( mTVReadFirstText1.getVisibility() == TextView.VISIBLE )
					{				
						// GONE rather than INVISIBLE is used, so the collapsed views take up no
						// layout space and the sections below move up.
						mTVReadFirstVideo.setVisibility(TextView.GONE);
						mTVReadFirstText1.setVisibility(TextView.GONE);
						mTVReadFirstText2.setVisibility(TextView.GONE);
						mTVReadFirstText3.setVisibility(TextView.GONE);
						mTVReadFirstText4.setVisibility(TextView.GONE);
						mTVReadFirstText5.setVisibility(TextView.GONE);
						mIVReadFirstImage1.setVisibility(ImageView.GONE);
						mIVReadFirstImage2.setVisibility(ImageView.GONE);
						mIVReadFirstImage3.setVisibility(ImageView.GONE);
					}
					else
					{
						// Expanding shows the same nine views that collapsing hid, which keeps
						// them all in one state and keeps Text1 a reliable reference for the next
						// click.
						mTVReadFirstVideo.setVisibility(TextView.VISIBLE);
						mTVReadFirstText1.setVisibility(TextView.VISIBLE);
						mTVReadFirstText2.setVisibility(TextView.VISIBLE);
						mTVReadFirstText3.setVisibility(TextView.VISIBLE);
						mTVReadFirstText4.setVisibility(TextView.VISIBLE);
						mTVReadFirstText5.setVisibility(TextView.VISIBLE);
						mIVReadFirstImage1.setVisibility(ImageView.VISIBLE);
						mIVReadFirstImage2.setVisibility(ImageView.VISIBLE);
						mIVReadFirstImage3.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Read First!' text fields ********************
				
				//******************** [Start] Show/Hide the 'Custom Search' text fields ********************
				if( (tag.equals("CUSTOMSEARCH") == true) ||
					(tag.equals("CUSTOMSEARCHTEXT") == true) ||
					(tag.equals("CUSTOMSEARCHIMAGE1") == true)
					)
				{					
					// Only the heading, body and image tags are listed; the video link is missing
					// from the list, so tapping it opens a video and never toggles the section.
					if( mTVCustomSearchText.getVisibility() == TextView.VISIBLE )
					{				
						mTVCustomSearchVideo.setVisibility(TextView.GONE);
						mTVCustomSearchText.setVisibility(TextView.GONE);
						mIVCustomSearchImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVCustomSearchVideo.setVisibility(TextView.VISIBLE);
						mTVCustomSearchText.setVisibility(TextView.VISIBLE);
						mIVCustomSearchImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Custom Search' text fields ********************

				//******************** [Start] Show/Hide the 'Set Distance Units' text fields ********************
				if( (tag.equals("SETDISTANCEUNITS") == true) ||
					(tag.equals("SETDISTANCEUNITSTEXT") == true) ||
					(tag.equals("SETDISTANCEUNITSIMAGE1") == true)
					)
				{					
					// The 'Set Distance Units' toggle is written after 'Custom Search' even though
					// its views were set up before it in onCreate; the order of these blocks has
					// no effect because they match separate tags.
					if( mTVSetDistanceUnitsText1.getVisibility() == TextView.VISIBLE )
					{				
						mTVSetDistanceUnitsVideo.setVisibility(TextView.GONE);
						mTVSetDistanceUnitsText1.setVisibility(TextView.GONE);
						mIVSetDistanceUnitsImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVSetDistanceUnitsVideo.setVisibility(TextView.VISIBLE);
						mTVSetDistanceUnitsText1.setVisibility(TextView.VISIBLE);
						mIVSetDistanceUnitsImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Set Distance Units' text fields ********************
				
				//******************** [Start] Show/Hide the 'Favourites Search' text fields ********************
				if( (tag.equals("FAVOURITESSEARCH") == true) ||
					(tag.equals("FAVOURITESSEARCHTEXT") == true) ||
					(tag.equals("FAVOURITESSEARCHIMAGE1") == true)
					)
				{					
					// Same collapse-or-expand rule, keyed on the Favourites Search body text.
					if( mTVFavouritesSearchText.getVisibility() == TextView.VISIBLE )
					{				
						mTVFavouritesSearchVideo.setVisibility(TextView.GONE);
						mTVFavouritesSearchText.setVisibility(TextView.GONE);
						mIVFavouritesSearchImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVFavouritesSearchVideo.setVisibility(TextView.VISIBLE);
						mTVFavouritesSearchText.setVisibility(TextView.VISIBLE);
						mIVFavouritesSearchImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Favourites Search' text fields ********************
								
				//******************** [Start] Show/Hide the 'Basic Place Information' text fields ********************
				if( (tag.equals("BASICPLACEINFORMATION") == true) ||
					(tag.equals("BASICPLACEINFORMATIONTEXT") == true) ||
					(tag.equals("BASICPLACEINFORMATIONIMAGE1") == true)
					)
				{					
					// Same rule, keyed on the Basic Place Information body text; the video link,
					// body and image switch together.
					if( mTVBasicPlaceInformationText.getVisibility() == TextView.VISIBLE )
					{				
						mTVBasicPlaceInformationVideo.setVisibility(TextView.GONE);
						mTVBasicPlaceInformationText.setVisibility(TextView.GONE);
						mIVBasicPlaceInformationImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVBasicPlaceInformationVideo.setVisibility(TextView.VISIBLE);
						mTVBasicPlaceInformationText.setVisibility(TextView.VISIBLE);
						mIVBasicPlaceInformationImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Basic Place Information' text fields ********************
				
				//******************** [Start] Show/Hide the 'Detailed Place Information' text fields ********************
				if( (tag.equals("DETAILEDPLACEINFORMATION") == true) ||
					(tag.equals("DETAILEDPLACEINFORMATIONTEXT") == true) ||
					(tag.equals("DETAILEDPLACEINFORMATIONIMAGE1") == true)
					)
				{					
					// Same rule, keyed on the Detailed Place Information body text.
					if( mTVDetailedPlaceInformationText.getVisibility() == TextView.VISIBLE )
					{				
						mTVDetailedPlaceInformationVideo.setVisibility(TextView.GONE);
						mTVDetailedPlaceInformationText.setVisibility(TextView.GONE);
						mIVDetailedPlaceInformationImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVDetailedPlaceInformationVideo.setVisibility(TextView.VISIBLE);
						mTVDetailedPlaceInformationText.setVisibility(TextView.VISIBLE);
						mIVDetailedPlaceInformationImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Detailed Place Information' text fields ********************
				
				//******************** [Start] Show/Hide the 'Mark Place As Favourite' text fields ********************
				if( (tag.equals("MARKPLACEASFAVOURITE") == true) ||
					(tag.equals("MARKPLACEASFAVOURITETEXT") == true) ||
					(tag.equals("MARKPLACEASFAVOURITEIMAGE1") == true)
					)
				{					
					// Same rule, keyed on the Mark Place As Favourite body text.
					if( mTVMarkPlaceAsFavouriteText.getVisibility() == TextView.VISIBLE )
					{				
						mTVMarkPlaceAsFavouriteVideo.setVisibility(TextView.GONE);
						mTVMarkPlaceAsFavouriteText.setVisibility(TextView.GONE);
						mIVMarkPlaceAsFavouriteImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVMarkPlaceAsFavouriteVideo.setVisibility(TextView.VISIBLE);
						mTVMarkPlaceAsFavouriteText.setVisibility(TextView.VISIBLE);
						mIVMarkPlaceAsFavouriteImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Mark Place As Favourite' text fields ********************
				
				//******************** [Start] Show/Hide the 'Search From Current Location' text fields ********************
				if( (tag.equals("SEARCHFROMCURRENTLOCATION") == true) ||
					(tag.equals("SEARCHFROMCURRENTLOCATIONTEXT") == true) ||
					(tag.equals("SEARCHFROMCURRENTLOCATIONIMAGE1") == true)
					)
				{					
					// Same rule, keyed on the Search From Current Location body text.
					if( mTVSearchFromCurrentLocationText.getVisibility() == TextView.VISIBLE )
					{				
						mTVSearchFromCurrentLocationVideo.setVisibility(TextView.GONE);
						mTVSearchFromCurrentLocationText.setVisibility(TextView.GONE);
						mIVSearchFromCurrentLocationImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVSearchFromCurrentLocationVideo.setVisibility(TextView.VISIBLE);
						mTVSearchFromCurrentLocationText.setVisibility(TextView.VISIBLE);
						mIVSearchFromCurrentLocationImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Search From Current Location' text fields ********************
				
				//******************** [Start] Show/Hide the 'Create Custom Search Point' text fields ********************
				if( (tag.equals("CREATECUSTOMSEARCHPOINT") == true) ||
					(tag.equals("CREATECUSTOMSEARCHPOINTTEXT") == true) ||
					(tag.equals("CREATECUSTOMSEARCHPOINTIMAGE1") == true)
					)
				{					
					// Same rule, keyed on the Create Custom Search Point body text.
					if( mTVCreateCustomSearchPointText.getVisibility() == TextView.VISIBLE )
					{				
						mTVCreateCustomSearchPointVideo.setVisibility(TextView.GONE);
						mTVCreateCustomSearchPointText.setVisibility(TextView.GONE);
						mIVCreateCustomSearchPointImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVCreateCustomSearchPointVideo.setVisibility(TextView.VISIBLE);
						mTVCreateCustomSearchPointText.setVisibility(TextView.VISIBLE);
						mIVCreateCustomSearchPointImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Create Custom Search Point' text fields ********************
				
				//******************** [Start] Show/Hide the 'Clear Map' text fields ********************
				if( (tag.equals("CLEARMAP") == true) ||
					(tag.equals("CLEARMAPTEXT") == true) ||
					(tag.equals("CLEARMAPIMAGE1") == true)
					)
				{					
					// Same rule, keyed on the Clear Map body text.
					if( mTVClearMapText.getVisibility() == TextView.VISIBLE )
					{				
						mTVClearMapVideo.setVisibility(TextView.GONE);
						mTVClearMapText.setVisibility(TextView.GONE);
						mIVClearMapImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVClearMapVideo.setVisibility(TextView.VISIBLE);
						mTVClearMapText.setVisibility(TextView.VISIBLE);
						mIVClearMapImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Clear Map' text fields ********************
				
				//******************** [Start] Show/Hide the 'Location Settings' text fields ********************
				if( (tag.equals("LOCATIONSETTINGS") == true) ||
					(tag.equals("LOCATIONSETTINGSTEXT") == true)
					)
				{					
					// Only two tags lead here and only two views are switched, matching the
					// missing image in this section.
					if( mTVLocationSettingsText.getVisibility() == TextView.VISIBLE )
					{				
						mTVLocationSettingsVideo.setVisibility(TextView.GONE);
						mTVLocationSettingsText.setVisibility(TextView.GONE);
					}
					else
					{
						mTVLocationSettingsVideo.setVisibility(TextView.VISIBLE);							
						mTVLocationSettingsText.setVisibility(TextView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Location Settings' text fields ********************
				
				//******************** [Start] Show/Hide the 'Photo Download' text fields ********************
				if( (tag.equals("PHOTODOWNLOAD") == true) ||
					(tag.equals("PHOTODOWNLOADTEXT") == true) ||
					(tag.equals("PHOTODOWNLOADIMAGE1") == true)
					)
				{					
					// Same rule, keyed on the Photo Download body text.
					if( mTVPhotoDownloadText.getVisibility() == TextView.VISIBLE )
					{				
						mTVPhotoDownloadVideo.setVisibility(TextView.GONE);
						mTVPhotoDownloadText.setVisibility(TextView.GONE);
						mIVPhotoDownloadImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVPhotoDownloadVideo.setVisibility(TextView.VISIBLE);							
						mTVPhotoDownloadText.setVisibility(TextView.VISIBLE);
						mIVPhotoDownloadImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Photo Download' text fields ********************
				
				//******************** [Start] Show/Hide the 'Send Feedback' text fields ********************
				if( (tag.equals("SENDFEEDBACK") == true) ||
					(tag.equals("SENDFEEDBACKTEXT") == true) ||
					(tag.equals("SENDFEEDBACKIMAGE1") == true)
					)
				{					
					// Same rule, keyed on the Send Feedback body text.
					if( mTVSendFeedbackText.getVisibility() == TextView.VISIBLE )
					{				
						mTVSendFeedbackVideo.setVisibility(TextView.GONE);
						mTVSendFeedbackText.setVisibility(TextView.GONE);
						mIVSendFeedbackImage1.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVSendFeedbackVideo.setVisibility(TextView.VISIBLE);							
						mTVSendFeedbackText.setVisibility(TextView.VISIBLE);
						mIVSendFeedbackImage1.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Send Feedback' text fields ********************
				
				//******************** [Start] Show/Hide the 'Book Hotel' text fields ********************
				if( (tag.equals("BOOKHOTEL") == true) ||
					(tag.equals("BOOKHOTELTEXT") == true) ||
					(tag.equals("BOOKHOTELIMAGE1") == true) ||
					(tag.equals("BOOKHOTELIMAGE2") == true) ||
					(tag.equals("BOOKHOTELIMAGE3") == true)
					)
				{					
					// Any of five tags leads here; when collapsing or expanding, all three hotel
					// images follow the body text so the section never ends up partly shown.
					if( mTVBookHotelText.getVisibility() == TextView.VISIBLE )
					{				
						mTVBookHotelVideo.setVisibility(TextView.GONE);
						mTVBookHotelText.setVisibility(TextView.GONE);
						mIVBookHotelImage1.setVisibility(ImageView.GONE);
						mIVBookHotelImage2.setVisibility(ImageView.GONE);
						mIVBookHotelImage3.setVisibility(ImageView.GONE);
					}
					else
					{
						mTVBookHotelVideo.setVisibility(TextView.VISIBLE);							
						mTVBookHotelText.setVisibility(TextView.VISIBLE);
						mIVBookHotelImage1.setVisibility(ImageView.VISIBLE);
						mIVBookHotelImage2.setVisibility(ImageView.VISIBLE);
						mIVBookHotelImage3.setVisibility(ImageView.VISIBLE);
					}		
				}
				//******************** [End] Show/Hide the 'Book Hotel' text fields ********************				
			}
		}
	}
    //******************** [End] Event handlers ********************

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns true without inflating any menu resource, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed here without any action being taken; with no menu inflated
		// above, it only arrives if another component adds it.
		if (id == R.id.action_settings) {
			return true;
		}
		// Any other item is passed to the superclass for default handling, such as the action
		// bar's own items.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment 
	{
		/**
		 * A public no-argument constructor is needed because the framework recreates fragments by
		 * reflection.
		 */
		public PlaceholderFragment() 
		{
		}

		/**
		 * Builds the fragment's view from the same activity_help layout the activity uses. It does
		 * not look up or fill any views, so the help text set in onCreate does not appear in it.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself; attaching it here as well would add it twice.
			View rootView = inflater.inflate(R.layout.activity_help, container, false);
			return rootView;
		}
	}
}
