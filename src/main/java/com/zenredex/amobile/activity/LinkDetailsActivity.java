/*
 * Shows one link's full record and sends the user to child screens that edit its parts. onCreate
 * reads the link id, search flag and current user id from the launching intent, and onResume
 * starts LinkDetailsAsyncTask with those ids on every resume. displayResult takes a loaded Link,
 * rebuilds the layout, fills each section, and turns sections and buttons on or off from the
 * link's scope, the computed category and the current user id. The scroll offset saved in onPause
 * is applied again after each rebuild. A picked logo image goes through onActivityResult, and
 * through onRequestPermissionsResult when storage permission must be asked first, before
 * FileUploadAsyncTask uploads it; import outcomes come back through displayImportResult.
 */
package com.zenredex.amobile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpImportAsyncResponse;
import com.zenredex.amobile.ImageFilePath;
import com.zenredex.amobile.ImportInputs;
import com.zenredex.amobile.R;
import com.zenredex.amobile.RequestServiceInputs;
import com.zenredex.amobile.SetContainer;
import com.zenredex.amobile.SharingInputs;
import com.zenredex.amobile.model.Address;
import com.zenredex.amobile.model.LanguageKnow;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.model.Nickname;
import com.zenredex.amobile.model.Phone;
import com.zenredex.amobile.model.Skill;
import com.zenredex.amobile.task.FileUploadAsyncTask;
import com.zenredex.amobile.task.ImportAsyncTask;
import com.zenredex.amobile.task.LinkDetailsAsyncTask;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements HttpImportAsyncResponse so that it can be passed as the callback when ImportAsyncTask
 * is created from the import button.
 */
public class LinkDetailsActivity extends Activity implements HttpImportAsyncResponse {

    /**
     * Comes from the "linkId" extra. It goes to the details task as a long and to
     * FileUploadAsyncTask as a decimal string.
     */
    private long linkId;
    /**
     * A value of zero turns off import, share, feedback and service request in displayResult.
     */
    private long currentUserId;
    /**
     * Set only by displayResult. Every add, edit, share and rating handler reads it, so
     * displayResult must have run before any of them is used.
     */
    private Link link;
    public int scrollX = 0;
    /**
     * Starts at -1 until the first onPause. ScrollView.scrollTo clamps its arguments, so restoring
     * -1 scrolls to the top.
     */
    public int scrollY = -1;
    private ScrollView scrollView;
    /**
     * Always this activity. The anonymous click listeners use it to start child screens and to
     * cast to HttpImportAsyncResponse.
     */
    protected Context context;
    /**
     * Taken together with a nonzero currentUserId, it decides whether the import button appears.
     */
    private boolean isSearch;
    /**
     * Set in displayResult before any section is filled. The value "nel" hides the upload and edit
     * buttons and makes hideShowLinearLayout hide empty sections.
     */
    private String category;

    /**
     * The last picked image. It is stored so that onRequestPermissionsResult can still reach it
     * after the permission dialog.
     */
    Uri selectedImageUri;
    /**
     * The file path resolved from the pick. When it stays null, no upload is started and no
     * message is shown.
     */
    String selectedPath = null;

    /**
     * Only reads the three extras. getExtras() is used without a null check, so the launching
     * intent must carry extras. Loading happens in onResume, which also runs right after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Inflated here so that views exist before the first result arrives. displayResult
        // inflates the same layout again on every load.
        setContentView(R.layout.link_details);
        Intent intent = getIntent();

        linkId = intent.getExtras().getLong("linkId");
        isSearch = intent.getExtras().getBoolean("isSearch");
        currentUserId = intent.getExtras().getLong("currentUserId");
    }

    /**
     * Saves the scroll offsets so that the next displayResult, which replaces the whole view, can
     * put the user back at the same place.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Looked up again instead of using the field, because the field stays null until
        // displayResult has run once.
        scrollView = (ScrollView) findViewById(R.id.link_details_scrollView);
        scrollX = scrollView.getScrollX();
        scrollY = scrollView.getScrollY();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returning from any child screen started with
        // REQUEST_FOR_ACTIVITY_DETAIL. Edits made there show up without further handling.
        LinkDetailsAsyncTask asyncTask =new LinkDetailsAsyncTask(this);

        //execute the async task
        asyncTask.execute(linkId,currentUserId);
    }

    /**
     * Stores the link and computes the category. It then calls setContentView again, so each
     * refresh starts from a fresh layout with no earlier text or listeners. Each section's text is
     * set and then passed with its container id to hideShowLinearLayout.
     */
    public void displayResult(Link link) {
        this.link = link;

        // Must come before the first hideShowLinearLayout call, because that method branches on
        // category.
        this.category = Helper.calculateLinkCategory(currentUserId,this.link.getUserId(),(this.link.getIsActiveLink()));


        this.setTitle(Helper.getLinkFullName(this.link.getFirstName(), this.link.getMiddleName(), this.link.getLastName()));
        // Replaces the view tree built in onCreate or by a previous result, so every view must be
        // looked up again below.
        setContentView(R.layout.link_details);
        TextView fullNameText = (TextView) findViewById(R.id.fullNameTextView);
        fullNameText.setText(Helper.getLinkFullName(this.link.getFirstName(),this.link.getMiddleName(),this.link.getLastName()));

        // occupation
        TextView occupationText = (TextView) findViewById(R.id.occupationText);
        occupationText.setText(this.link.getOccupation());
        View v = occupationText.getRootView();
        // The scope codes "pu", "sh" and "pr" set the root background to white, pale yellow and
        // yellow. Any other code leaves the background as it was. A null scope throws here.
        if (this.link.getScope().equals("pu")) {
            v.setBackgroundColor(Color.WHITE);
        } else if (this.link.getScope().equals("sh")) {
            v.setBackgroundColor(Color.parseColor("#FFFFE0"));
        } else if (this.link.getScope().equals("pr")) {
            v.setBackgroundColor(Color.YELLOW);
        }

        // email
        TextView emailText = (TextView) findViewById(R.id.emailText);
        emailText.setText(this.link.getEmail());

        // company name
        TextView companyText = (TextView) findViewById(R.id.companyText);
        companyText.setText(this.link.getLegalName());
        hideShowLinearLayout(this.link.getLegalName(),R.id.linearCompany);

        //phone
        TextView phoneText = (TextView) findViewById(R.id.phoneText);
        String output;
        // When the frequent phone number is null, the text view keeps its layout default and the
        // row is handled as empty by hideShowLinearLayout.
        if (this.link.getFrequentlyPhoneNumber() != null) {
            // Formats the number with the device locale's country code, so grouping and separators
            // follow the user's region.
            output = PhoneNumberUtils.formatNumber(this.link.getFrequentlyPhoneNumber(), Locale.getDefault().getCountry());
            phoneText.setAutoLinkMask(0x04); //Linkify.PHONE_NUMBERS
            phoneText.setText(output);
        }
        hideShowLinearLayout(this.link.getFrequentlyPhoneNumber(),R.id.linearPrimePhone);

        // customerLoyaltyNoteText
        TextView customerLoyaltyNoteText = (TextView) findViewById(R.id.customerLoyaltyNoteTextView);
        // The null check keeps the layout's default text rather than setting null. The section's
        // visibility is decided on the next line either way.
        if (this.link.getCustomerLoyaltyNote() != null) {
            customerLoyaltyNoteText.setText(this.link.getCustomerLoyaltyNote());
        }
        hideShowLinearLayout(this.link.getCustomerLoyaltyNote(),R.id.linearCustomerLoyaltyNoteView);


        // link logo image
        WebView webView = (WebView) findViewById(R.id.linkLogoWebView);
        // A plain WebViewClient keeps any navigation inside this view instead of passing it to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        // A fully transparent color, so the card's background shows around the logo.
        webView.setBackgroundColor(0x00000000);

        // The millisecond timestamp after "?" makes the image URL different on each load. A logo
        // value L becomes L?<millis>, so a newly uploaded logo is fetched again instead of being
        // served from cache.
        String data = "<img style='max-width: 100%;height:100%;' align='middle' src='"
                + this.link.getLinkLogo()
                + "?"
                + new Date().getTime() + "'/>";

        webView.loadDataWithBaseURL("https://www.cardbook.example", data, "text/html", "utf-8", null);
        // Forces a fresh load of the page just set.
        webView.reload();

        // skill list
        TextView skillListText = (TextView) findViewById(R.id.skillList);
        // Joins each skill followed by "<br/>". An empty list leaves skills as "", which
        // hideShowLinearLayout treats as an empty section.
        Iterator<Skill> skillIterator = this.link.getSkillList().iterator();
        String skills = "";
        while (skillIterator.hasNext()) {
            Skill skill = skillIterator.next();
            skills += skill.getSkill() + "<br/>";
        }
        // Html.fromHtml turns the "<br/>" markers into line breaks. Any markup inside a skill's
        // text is rendered as well.
        skillListText.setText(Html.fromHtml(skills));
        hideShowLinearLayout(skills,R.id.linearHighlights);

        // spoken language list
        TextView languageListText = (TextView) findViewById(R.id.languageKnowList);
        Iterator<LanguageKnow> languagesIterator = this.link.getLanguageKnowList().iterator();
        String languages = "";
        while (languagesIterator.hasNext()) {
            LanguageKnow languageKnow = languagesIterator.next();
            languages += languageKnow.getLanguageKnow() + "<br/>";
        }
        languageListText.setText(Html.fromHtml(languages));
        hideShowLinearLayout(languages,R.id.linearLanguages);

        // nickname list
        TextView nicknameListText = (TextView) findViewById(R.id.nicknameList);
        Iterator<Nickname> nicknameIterator = this.link.getNicknameList().iterator();
        String nicknames = "";
        while (nicknameIterator.hasNext()) {
            Nickname nickname = nicknameIterator.next();
            nicknames += nickname.getNickname() + "<br/>";
        }
        nicknameListText.setText(Html.fromHtml(nicknames));
        hideShowLinearLayout(nicknames,R.id.linearDetails);

        // URI list
        TextView uriListText = (TextView) findViewById(R.id.uriList);
        // Uses the model Uri type by its full name, because android.net.Uri is already imported
        // under the short name.
        Iterator<com.zenredex.amobile.model.Uri> uriIterator = this.link.getUriList().iterator();
        String uris = "";
        while (uriIterator.hasNext()) {
            com.zenredex.amobile.model.Uri uriVar = uriIterator.next();
            // Each URI is wrapped in its own paragraph. The WEB_URLS mask on the next line then
            // makes each one a tappable link.
            uris += "<p>" + uriVar.getUri() + "</p>";
        }
        uriListText.setAutoLinkMask(Linkify.WEB_URLS);
        uriListText.setText(Html.fromHtml(uris));
        hideShowLinearLayout(uris,R.id.linearUri);

        // address list
        TextView addressListText = (TextView) findViewById(R.id.addressList);
        Iterator<Address> addressIterator = this.link.getAddressList().iterator();
        String addresses = "";
        while (addressIterator.hasNext()) {
            Address addressVar = addressIterator.next();
            // Helper.parseAddressToHtml supplies the markup for each address. The concatenated
            // result decides whether the section is shown.
            addresses += Helper.parseAddressToHtml(addressVar);
        }
        addressListText.setAutoLinkMask(Linkify.WEB_URLS);
        addressListText.setText(Html.fromHtml(addresses));
        hideShowLinearLayout(addresses,R.id.linearAddresses);

        // phone list
        TextView phoneListText = (TextView) findViewById(R.id.phoneList);
        Iterator<Phone> phonethIterator = this.link.getPhoneList().iterator();
        String phones = "";
        while (phonethIterator.hasNext()) {
            Phone phone = phonethIterator.next();
            // Each phone's markup comes from Helper.parsePhoneToHtml. The phone-number autolink
            // mask then makes the numbers dialable.
            phones += Helper.parsePhoneToHtml(phone);
        }
        phoneListText.setAutoLinkMask(0x04);//Linkify.PHONE_NUMBERS
        phoneListText.setText(Html.fromHtml(phones));
        hideShowLinearLayout(phones,R.id.linearPhones);

        //cardSearchCode
        TextView cardSearchCodeText = (TextView) findViewById(R.id.cardSearchCodeText);
        cardSearchCodeText.setText(this.link.getCardSearchCode());
        hideShowLinearLayout(this.link.getCardSearchCode(),R.id.linearCardSearchCode);

        // card owner
        TextView ownerText = (TextView) findViewById(R.id.ownerText);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearCardOwner);

        // For an active link the owner row is always hidden, whatever the category. Otherwise its
        // visibility follows hideShowLinearLayout.
        if (this.link.getIsActiveLink()) {
            linearLayout.setVisibility(View.GONE);
        } else {
            ownerText.setText(this.link.getOwner());
            hideShowLinearLayout(this.link.getOwner(),R.id.linearCardOwner);
        }

        // rating

        ProgressBar averageUserScoreProgressBar = (ProgressBar) findViewById(R.id.avarageUserScoreProgressBar);
        // All three bars use a 0..100 scale. ProgressBar clamps any rating outside that range to
        // the nearest end.
        averageUserScoreProgressBar.setMax(100);
        averageUserScoreProgressBar.setProgress(this.link.getRatings().getAverageUserScore());

        TextView specialOfferViewsText = (TextView) findViewById(R.id.specialOfferViews);
        // This label shows the social-visibility rating under the "Special Offers Views" caption.
        specialOfferViewsText.setText("Special Offers Views: " + this.link.getRatings().getSocialVisibility());

        ProgressBar socialPopularityProgressBar = (ProgressBar) findViewById(R.id.socialPopularityProgressBar);
        socialPopularityProgressBar.setMax(100);
        socialPopularityProgressBar.setProgress(this.link.getRatings().getSocialPopularity());

        ProgressBar overallScoreProgressBar = (ProgressBar) findViewById(R.id.overallScoreProgressBar);
        overallScoreProgressBar.setMax(100);
        overallScoreProgressBar.setProgress(this.link.getRatings().getOverallSystemScore());

        Button upload = (Button) findViewById(R.id.linkLogoUploadButton);

        // SELECT_FILE1 marks the image pick, handled in onActivityResult.
        if (!"nel".equals(category)) {
            // Shown for every category except "nel". The click opens a chooser for any image type
            // and tags the result with SELECT_FILE1.
            upload.setVisibility(View.VISIBLE);
            upload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // let the user pick an image to upload as the link logo
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent,
                            "Select file to upload "), Constants.SELECT_FILE1);
                }
            });
        } else {
            upload.setVisibility(View.GONE);
        }

        Button share = (Button) findViewById(R.id.share);
        // This first check is always overridden by the branch at 313, which disables share again
        // for "pr" scope.
        if (this.link.getScope().equals("pr")) {
            share.setEnabled(false);
        }

        Button importThisCard = (Button) findViewById(R.id.importThisCard);
        // Import is offered only when this screen was opened from a search and the user id is
        // nonzero.
        if (isSearch && currentUserId != 0) {
            importThisCard.setVisibility(View.VISIBLE);
            importThisCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImportInputs importInputs = new ImportInputs();
                    importInputs.setCurrentUserId(currentUserId);
                    // Every tap sends a list holding just this link's id for the current user.
                    importInputs.getImportingLinkIdList().add(link.getLinkId());

                    // The cast works because this activity implements HttpImportAsyncResponse, so
                    // displayImportResult gets the outcome.
                    ImportAsyncTask asyncTask =new ImportAsyncTask((HttpImportAsyncResponse)context);

                    //execute the async task
                    asyncTask.execute(importInputs);
                }
            });
        } else {
            importThisCard.setVisibility(View.GONE);
        }

        Button updateFeedback = (Button) findViewById(R.id.updateFeedback);
        // A click listener is attached to share only in the enabled branch. No listener for
        // updateFeedback is set in this code.
        if (currentUserId == 0 || this.link.getScope().equals("pr")) {
            share.setEnabled(false);
            updateFeedback.setEnabled(false);
        } else {
            share.setEnabled(true);
            updateFeedback.setEnabled(true);
            share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShareActivity.class);

                    SharingInputs sharingInputs = new SharingInputs();
                    sharingInputs.setFromUserId(currentUserId);
                    sharingInputs.setSharedLinkId(link.getLinkId());

                    // ShareActivity receives the whole Link, the sharing inputs and the link's
                    // sharing note. Its reply comes back under REQUEST_FOR_ACTIVITY_DETAIL.
                    intent.putExtra("link", link);
                    intent.putExtra("sharingInputs", sharingInputs);
                    intent.putExtra("sharingNote", link.getSharingNote());

                    ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
                }
            });
        }

        Button serviceRequestButton = (Button) findViewById(R.id.requestService);
        // Service request is offered only for an active link and a nonzero user id. In every other
        // case the button is removed from the layout.
        if (currentUserId != 0 && this.link.getIsActiveLink()) {
            serviceRequestButton.setVisibility(View.VISIBLE);
            serviceRequestButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, RequestServiceActivity.class);

                    RequestServiceInputs requestServiceInputs = new RequestServiceInputs();
                    requestServiceInputs.setRequestedLinkId(link.getLinkId());
                    requestServiceInputs.setRequestingUserId(currentUserId);

                    intent.putExtra("requestServiceInputs", requestServiceInputs);
                    intent.putExtra("serviceRequestWelcome", link.getServiceRequestNote());

                    ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
                }
            });
        } else {
            serviceRequestButton.setVisibility(View.GONE);
        }

        scrollView = (ScrollView) findViewById(R.id.link_details_scrollView);

        // Posted so that the scroll runs after the new layout has been measured. Scrolling at once
        // would hit a view with no content height yet.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollX, scrollY);
            }
        });

        Button editLinkButton = (Button) findViewById(R.id.editLinkButton);
        // Follows the same category rule as the upload button, so both appear or both are hidden.
        if (!"nel".equals(category)) {
            editLinkButton.setVisibility(View.VISIBLE);
        } else {
            editLinkButton.setVisibility(View.GONE);
        }

    }

    /**
     * Decides a section's visibility from its text. For category "nel", the container is hidden
     * when the text is null or blank, for example "" or "  ", and shown otherwise. For any other
     * category, the container and its title row are always shown, and only the title row's second
     * child is hidden when the text is blank. With skills equal to "", a "nel" card hides the
     * whole highlights block, while another category keeps it but hides that child.
     */
    private void hideShowLinearLayout(String str, int linearLayoutId) {
        LinearLayout title_container = (LinearLayout) findViewById(linearLayoutId);
        Button button = null;
        LinearLayout titleLinearLayout = null;

        // Expects the container's first child, when it is a LinearLayout, to hold a Button at
        // index 1. Any other view there makes the cast throw ClassCastException.
        if (title_container.getChildAt(0) instanceof LinearLayout) {
            titleLinearLayout = (LinearLayout) title_container.getChildAt(0);
            button = (Button) titleLinearLayout.getChildAt(1);
        }



        if ("nel".equals(category)) {
            // trim() makes whitespace-only text count as empty.
            if (str == null || str.trim().length() == 0) {
                title_container.setVisibility(View.GONE);
            } else {
                title_container.setVisibility(View.VISIBLE);
            }
        } else {

            title_container.setVisibility(View.VISIBLE);
            if (titleLinearLayout != null) {
                titleLinearLayout.setVisibility(View.VISIBLE);

                if (button != null) {
                    if (str == null || str.trim().length() == 0) {
                        button.setVisibility(View.GONE);
                    } else {
                        button.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Closes this activity and opens the Home screen
     *
     * @param view
     */
    public void goHome(View view) {
        Intent intent = new Intent(context, MainActivity.class);
        //close this activity
        finish();

        // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity starts as
        // its only screen. Calling finish() first does not stop the start, because context is
        // still a valid Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Closes this activity
     *
     * @param view
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * All child screens use REQUEST_FOR_ACTIVITY_DETAIL. Their "result" extra is toasted on return.
     */
    public void editLink(View view) {
        // SaveLinkActivity gets the book id, the owner's user id and the whole Link. On return,
        // onResume reloads the data.
        Intent intent = new Intent(context, SaveLinkActivity.class);
        intent.putExtra("bookId", this.link.getBookId());
        intent.putExtra("userId", this.link.getUserId());
        intent.putExtra("link", this.link);

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);

    }

    /**
     * SaveListItemActivity is shared by several item kinds. The "type" extra chooses one, here
     * "nickname"; the others are "highlight", "language" and "uri".
     */
    public void addNickname(View view) {
        Intent intent = new Intent(context, SaveListItemActivity.class);
        intent.putExtra("type", "nickname");
        intent.putExtra("linkId", this.link.getLinkId());

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Packs the current nickname list with the link and user ids into a SetContainer. The other
     * edit methods differ only in which list they set.
     */
    public void editNicknames(View view) {
        Intent intent = new Intent(context, EditItemsListActivity.class);
        SetContainer setContainer = new SetContainer();
        setContainer.setNicknameList(this.link.getNicknameList());
        setContainer.setLinkId(this.link.getLinkId());
        setContainer.setCurrentUserId(currentUserId);
        intent.putExtra("setContainer", setContainer);

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * A "highlight" is stored in the skill list, as editHighlights shows.
     */
    public void addHighlight(View view) {
        Intent intent = new Intent(context, SaveListItemActivity.class);
        intent.putExtra("type", "highlight");
        intent.putExtra("linkId", this.link.getLinkId());

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Sends the skill list, which displayResult shows in the highlights section.
     */
    public void editHighlights(View view) {
        Intent intent = new Intent(context, EditItemsListActivity.class);
        SetContainer setContainer = new SetContainer();
        setContainer.setSkillList(this.link.getSkillList());
        setContainer.setLinkId(this.link.getLinkId());
        setContainer.setCurrentUserId(currentUserId);
        intent.putExtra("setContainer", setContainer);

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Adds one spoken language through the shared list-item screen.
     */
    public void addLanguage(View view) {
        Intent intent = new Intent(context, SaveListItemActivity.class);
        intent.putExtra("type", "language");
        intent.putExtra("linkId", this.link.getLinkId());

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Sends the spoken-language list for editing.
     */
    public void editLanguages(View view) {
        Intent intent = new Intent(context, EditItemsListActivity.class);
        SetContainer setContainer = new SetContainer();
        setContainer.setLanguageKnowList(this.link.getLanguageKnowList());
        setContainer.setLinkId(this.link.getLinkId());
        setContainer.setCurrentUserId(currentUserId);
        intent.putExtra("setContainer", setContainer);

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Adds one web address through the shared list-item screen.
     */
    public void addUri(View view) {
        Intent intent = new Intent(context, SaveListItemActivity.class);
        intent.putExtra("type", "uri");
        intent.putExtra("linkId", this.link.getLinkId());

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Sends the URI list for editing.
     */
    public void editUris(View view) {
        Intent intent = new Intent(context, EditItemsListActivity.class);
        SetContainer setContainer = new SetContainer();
        setContainer.setUriList(this.link.getUriList());
        setContainer.setLinkId(this.link.getLinkId());
        setContainer.setCurrentUserId(currentUserId);
        intent.putExtra("setContainer", setContainer);

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Addresses use their own screen instead of the shared list-item screen, and only the link id
     * is passed.
     */
    public void addAddress(View view) {
        Intent intent = new Intent(context, SaveAddressActivity.class);
        intent.putExtra("linkId" , this.link.getLinkId());

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Sends the address list for editing.
     */
    public void editAddresses(View view) {
        Intent intent = new Intent(context, EditItemsListActivity.class);
        SetContainer setContainer = new SetContainer();
        setContainer.setAddressList(this.link.getAddressList());
        setContainer.setLinkId(this.link.getLinkId());
        setContainer.setCurrentUserId(currentUserId);
        intent.putExtra("setContainer", setContainer);

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Phones, like addresses, use a dedicated screen keyed only by link id.
     */
    public void addPhone(View view) {
        Intent intent = new Intent(context, SavePhoneActivity.class);
        intent.putExtra("linkId", this.link.getLinkId());


        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Sends the phone list for editing.
     */
    public void editPhones(View view) {
        Intent intent = new Intent(context, EditItemsListActivity.class);
        SetContainer setContainer = new SetContainer();
        setContainer.setPhoneList(this.link.getPhoneList());
        setContainer.setLinkId(this.link.getLinkId());
        setContainer.setCurrentUserId(currentUserId);
        intent.putExtra("setContainer", setContainer);

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * RatingActivity gets the user id, the link id and the id of the link's ratings record.
     * getRatings() must not be null.
     */
    public void saveRating(View view) {
        Intent intent = new Intent(context, RatingActivity.class);


        intent.putExtra("currentUserId", currentUserId);
        intent.putExtra("linkId", this.link.getLinkId());
        intent.putExtra("ratingsId", this.link.getRatings().getRatingsId());

        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_DETAIL);
    }

    /**
     * Handles only RESULT_OK replies. For SELECT_FILE1 it stores the picked URI. On Android M and
     * later without read-storage permission, it asks for permission and returns, and the upload
     * then continues in onRequestPermissionsResult. Otherwise it resolves a file path and uploads
     * it. For linkId 42, FileUploadAsyncTask receives the path and "42".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.REQUEST_FOR_ACTIVITY_DETAIL) {
                // REQUEST_FOR_ACTIVITY_DETAIL children must return a "result" string extra. A null
                // data intent here throws.
                String result = data.getStringExtra("result");
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            }
            if (requestCode == Constants.SELECT_FILE1 && data != null && data.getData() != null) {
                // kept for onRequestPermissionsResult in case the permission has to be asked first
                selectedImageUri = data.getData();
            }
            // Below Android M, storage permission is granted at install time, so the runtime check
            // is skipped and the upload path below runs directly.
            if (requestCode == Constants.SELECT_FILE1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // After an earlier refusal the user is told why before being asked again.
                        Toast.makeText(context, "Getting permission", Toast.LENGTH_LONG).show();
                    }
                    // The return stops the upload below from running until the user has answered
                    // the permission dialog.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    return;
                }
            }
            // The resultCode test repeats the outer check and is always true here.
            if (requestCode == Constants.SELECT_FILE1 && resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getData() != null) {
                        selectedImageUri = data.getData();
                        // ImageFilePath.getPath turns the content URI into a file path. When it
                        // returns null, the pick ends without a message.
                        selectedPath = ImageFilePath.getPath(this, data.getData());

                        if (selectedPath != null) {
                            // Boxing to Long is only a way to call toString on the primitive id.
                            new FileUploadAsyncTask(this).execute(selectedPath, ((Long) linkId).toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Completes an image pick that had to wait for storage permission. It looks up the file path
     * in MediaStore by the id taken from the stored URI and uploads it. An empty grantResults, as
     * on a cancelled request, goes to the "Not enough permission" branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE is the storage request made in
            // onActivityResult. It relies on selectedImageUri having been stored there.
            case Constants.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Takes the text after the first colon of the URI's last path segment, so
                        // a segment "image:57" gives "57". A segment with no colon throws, and the
                        // catch below reports it.
                        String fileId = selectedImageUri.getLastPathSegment().split(":")[1];
                        final String[] imageColumns = {MediaStore.Images.Media.DATA};
                        final String imageOrderBy = null;

                        // Picks the external or internal images table, depending on whether
                        // external storage is mounted.
                        Uri uri = getUri();
                        // Asks only for the DATA column of the row whose _ID matches, with no sort
                        // order.
                        Cursor cursor = getContentResolver().query(uri, imageColumns,
                                MediaStore.Images.Media._ID + "=?", new String[]{fileId}, imageOrderBy);

                        // When no row matches, nothing is assigned here and the check below sees
                        // whatever selectedPath already holds.
                        if (cursor.moveToFirst()) {
                            selectedPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        if (selectedPath != null) {
                            new FileUploadAsyncTask(this).execute(selectedPath, ((Long) linkId).toString());
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "Failed to get image", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Not enough permission to get image", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Runs the CursorLoader query at once on the calling thread and returns the DATA column of the
     * first row. It throws if that column is not in the result.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Chooses EXTERNAL_CONTENT_URI only when the external storage state is MEDIA_MOUNTED. Every
     * other state falls back to INTERNAL_CONTENT_URI.
     */
    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Shows whatever message it is given, unchanged.
     */
    public void displayFileUploadResult(String output) {
        Toast.makeText(this, output, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the exact string "success" produces a toast. Any other output is ignored, and a null
     * output throws.
     */
    @Override
    public void displayImportResult(String output) {
        if (output.equals("success")) {
            Toast.makeText(this, "Imported to your Main Pocket", Toast.LENGTH_LONG).show();
        }
    }
}
