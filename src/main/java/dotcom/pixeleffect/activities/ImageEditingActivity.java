/*
 * Runs the photo editing screen: it shows ImageHolder.selectedImage in a square view and stacks a
 * frame image, an overlay image and a layer of movable sticker and text views over it inside
 * mainFrame. Every toolbar and effect view sends its clicks to onClick. Depending on the view,
 * onClick swaps the list shown in the sliding detail panel, applies an ImageFilters effect to the
 * photo, rotates or mirrors the photo, or opens the color, sticker or text dialog. The sticker and
 * text dialogs create views that go into stickerLayer and into the shared stickerViews list, and
 * activeSticker and activeText keep one sticker and one text view in edit mode at a time. Saving
 * draws the whole mainFrame into a bitmap, writes it as a JPEG under AppConfig.FOLDER_NAME on
 * external storage and opens ImageSaveFinalActivity. An OK result from that screen closes this one
 * with an OK result too.
 */
package dotcom.pixeleffect.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import dotcom.pixeleffect.R;
import dotcom.pixeleffect.view.HorizontalListView;
import dotcom.pixeleffect.view.SquareImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AppConfig;
import unnamed.FontAdapter;
import unnamed.ImageFilters;
import unnamed.ImageHolder;
import unnamed.ImageListAdapter;
import unnamed.ImageStickerView;
import unnamed.ImageTouchListener;
import unnamed.StickerAdapter;
import unnamed.StorageUtils;
import unnamed.TextStickerView;

/**
 * This activity is the click listener for every toolbar, effect and background view, so each id
 * handled in onClick must also be registered in initViews or bindEffectButtons, or its case is
 * never reached.
 */
public class ImageEditingActivity extends BaseAdActivity implements View.OnClickListener {

    /**
     * Scratch bitmap and canvas for renderViewToBitmap. Because they are static, each call
     * replaces them, and the bitmap returned is the same object held here until the next call.
     */
    private static Bitmap renderedBitmap;
    private static Canvas renderCanvas;
    /**
     * Side in pixels of each swatch cell in the text dialog's color grid; the color adapter
     * applies it to both width and height.
     */
    private static int cellSize = 80;
    /**
     * Takes the current sticker and text view out of edit mode. It is called on taps on mainFrame
     * and stickerLayer and before saving, and ImageTouchListener receives it for touches on the
     * photo. Only activeSticker and activeText are touched, and either may still be null when
     * nothing of that kind has been added yet.
     */
    EditListener editListener = new EditListener() {
        @Override
        public void onEditCleared() {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            if (activeText != null) {
                activeText.setInEdit(false);
            }
        }
    };
    /**
     * Root of what gets saved: captureView draws this frame, so every view inside it, including
     * the photo, frame, overlay and stickers, ends up in the JPEG.
     */
    FrameLayout mainFrame;
    /**
     * Panel holding the frame, overlay and effect lists. It starts invisible and is shown only by
     * slideDetailPanel.
     */
    private LinearLayout detailPanel;
    LinearLayout overlayPanelButton, overviewButton, filterButton, button3d, buttonShape, colorButton, stickerButton,
            rotateButton, flipButton, textButton;
    private LinearLayout effectListPanel;
    /**
     * The photo, the frame image drawn over it and the overlay image; frame and overlay are sized
     * from the photo in initViews.
     */
    private SquareImageView originalImage, frameImage, overlayImage;
    private HorizontalListView frameList;
    private HorizontalListView overlayList;
    private ImageView backButton, saveButton;
    private ImageView effectOriginalButton, effect1Button, effect2Button, effect3Button, effect4Button,
            effect5Button, effect6Button, effect7Button, effect8Button, effect9Button, effect10Button,
            effect11Button, effect12Button, effect13Button, effect14Button, effect15Button, effect16Button,
            effect17Button, effect18Button, effect19Button, effect20Button, effect21Button, effect22Button;

    /**
     * Output of the last save attempt, written by saveImage before the file itself is written.
     */
    public static Bitmap savedBitmap;
    public static String savedPath;
    /**
     * Holds whichever ImageListAdapter was built last; each show method overwrites it.
     */
    private BaseAdapter listAdapter;
    private FrameLayout stickerLayer;
    /**
     * Sticker currently in edit mode, or null before the first sticker is added.
     */
    private ImageStickerView activeSticker;
    /**
     * All image stickers and text stickers added to stickerLayer, in the order they were added.
     * onTop moves an entry to the end of this list and onDelete removes it, so entries are a mix
     * of ImageStickerView and TextStickerView.
     */
    private ArrayList<View> stickerViews;
    /**
     * Resource ids of the sticker category open in the dialog. Each category tap clears and
     * refills it, and it is cleared again once a sticker is picked.
     */
    private ArrayList<Integer> stickerResIds;
    private int selectedStickerId;
    private StickerAdapter stickerAdapter;

    //text
    private InputMethodManager inputMethodManager;
    /**
     * The text dialog's input field. Font, color and alignment picks are applied to it, and the
     * done button copies its text, typeface and colors.
     */
    private EditText textInput;
    private LinearLayout fontListPanel;
    private GridView fontGrid;
    private Typeface selectedTypeface;
    private LinearLayout colorListPanel;
    private GridView colorGrid;
    private ImageView textColorButton, fontStyleButton, keyboardButton, gravityButton, doneButton;
    /**
     * Alignment cycle of the text dialog: 0 means the next tap aligns right, 1 means the next tap
     * aligns left, and 2 means the next tap centres the text.
     */
    private int gravityMode = 0;
    /**
     * Text view currently in edit mode, or null before the first text is added.
     */
    private TextStickerView activeText;


    // images
    private ArrayList<Integer> frameIds, overlayIds, effect3dIds, shapeIds;

    // transform
    private int rotationStep = 1;
    /**
     * True while the photo is shown unflipped; each Flip tap toggles it together with rotationY.
     */
    private boolean notMirrored = true;

    /**
     * The activity itself, kept as a final Context for the anonymous listeners and the color
     * picker builder.
     */
    final Context context = this;
    ArrayList<Integer> pendingIds = new ArrayList<>();
    //font

    String[] fontFiles = {"font22.ttf", "font23.ttf", "font24.ttf", "font25.ttf", "font26.ttf", "font27.ttf",
            "font28.TTF", "font29.ttf", "font30.ttf", "font31.otf", "font32.ttf", "font33.ttf",
            "font34.ttf", "font35.TTF", "font36.TTF", "font37.OTF", "font38.ttf", "font39.otf",
            "font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF",
            "font9.ttf", "font11.ttf",
            "font12.ttf", "font14.TTF", "font16.TTF", "font17.ttf", "font20.ttf"};
    /**
     * Last text image built by the text dialog's done button, already cropped to its visible
     * pixels.
     */
    public Bitmap textBitmap;
    /**
     * Color last picked in the text dialog's swatch grid; it starts as white.
     */
    private int textColor = Color.WHITE;

    // which image list the frame list shows: overview frames, 3d backgrounds or shapes
    boolean overviewMode = true, mode3d = false, modeShape = false;

    /**
     * Draws a view into a new ARGB_8888 bitmap and returns it. A view that was never laid out
     * reports a measured height of 0. Such a view is measured and laid out at its own size first,
     * which is the path taken for the unattached ImageView built by the text dialog. A view that
     * already has a height keeps its current width, height and position. The returned bitmap is
     * also kept in the static renderedBitmap.
     */
    public static Bitmap renderViewToBitmap(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            renderedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            renderCanvas = new Canvas(renderedBitmap);
            // Laying the view out at the origin gives it real bounds, so draw paints its content
            // from the top left corner of the new bitmap.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(renderCanvas);
        } else {
            // A laid out view is drawn at its current size, and layout is called again with its
            // existing edges so its bounds stay the same.
            renderedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            renderCanvas = new Canvas(renderedBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(renderCanvas);
        }
        return renderedBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout has to be set before initViews looks up its views, and
        // initViews has to run before anything touches the panels or lists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        initAds();
        loadBannerAd();
        initViews();
        setupStorage();
    }

    /**
     * Prepares the AppConfig.FOLDER_NAME folder that saveImage writes into; saveImage also calls
     * mkdirs on that folder itself.
     */
    private void setupStorage() {
        StorageUtils.createFolder(AppConfig.FOLDER_NAME);
    }

    /**
     * Looks up the layout's views, makes this activity their click listener and fills the frame
     * and overlay lists. It ends in the overview tab, so on start the detail panel slides in once
     * with the frame images listed.
     */
    private void initViews() {
        // Created before any sticker or text can be added, since both dialogs append to it.
        stickerViews = new ArrayList<>();

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        detailPanel = findViewById(R.id.ll_detail);
        // INVISIBLE keeps the panel's space in the layout while it is hidden, unlike the GONE used
        // for the effect list below.
        detailPanel.setVisibility(View.INVISIBLE);

        effectListPanel = findViewById(R.id.ll_effect_list);
        effectListPanel.setVisibility(View.GONE);

        overviewButton = findViewById(R.id.ll_overview);
        overviewButton.setOnClickListener(this);

        button3d = findViewById(R.id.ll_3d);
        button3d.setOnClickListener(this);

        buttonShape = findViewById(R.id.ll_shape);
        buttonShape.setOnClickListener(this);

        overlayPanelButton = findViewById(R.id.ll_overlay);
        overlayPanelButton.setOnClickListener(this);

        colorButton = findViewById(R.id.ll_color);
        colorButton.setOnClickListener(this);

        //text btn
        textButton = findViewById(R.id.ll_text);
        textButton.setOnClickListener(this);

        mainFrame = findViewById(R.id.frm_Main);
        mainFrame.setOnClickListener(this);

        filterButton = findViewById(R.id.ll_filter);
        filterButton.setOnClickListener(this);

        stickerButton = findViewById(R.id.ll_sticker);
        stickerButton.setOnClickListener(this);

        rotateButton = findViewById(R.id.ll_Rotate);
        rotateButton.setOnClickListener(this);

        flipButton = findViewById(R.id.ll_Flip);
        flipButton.setOnClickListener(this);

        frameList = findViewById(R.id.hl_Frm);
        overlayList = findViewById(R.id.hl_overlay);

        originalImage = findViewById(R.id.org_Img);
        // The photo comes from the static ImageHolder.selectedImage; a null there leaves the view
        // empty.
        originalImage.setImageBitmap(ImageHolder.selectedImage);

        // Touches on the photo go to ImageTouchListener, which receives editListener.
        originalImage.setOnTouchListener(new ImageTouchListener(editListener));

        stickerLayer = findViewById(R.id.fl_Sticker);
        stickerLayer.setOnClickListener(this);

        frameImage = findViewById(R.id.Img_Frm);
        frameImage.setWidthHeight(originalImage.getMeasuredWidth());
        // pixel_01 is shown as the starting frame before any list item is tapped.
        frameImage.setImageResource(R.drawable.pixel_01);

        overlayImage = findViewById(R.id.Img_Overlay);
        overlayImage.setWidthHeight(originalImage.getMeasuredWidth());

        // Position 0 in each frame list is the ic_none entry, so it clears the frame. Other
        // positions index the list that matches the current mode flag, which has to be the list
        // the adapter was built from; onClick sets the flags just before it shows the tab.
        // Example: in 3d mode, tapping position 2 shows bg_3d_2.
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    frameImage.setImageDrawable(null);
                } else {
                    if (overviewMode)
                        frameImage.setImageResource(frameIds.get(position));
                    else if (mode3d)
                        frameImage.setImageResource(effect3dIds.get(position));
                    else if (modeShape)
                        frameImage.setImageResource(shapeIds.get(position));
                    // Each new frame resets any tint from the color picker back to white.
                    frameImage.setColorFilter(ContextCompat.getColor(context, R.color.white));
                }
            }
        });
        // Same rule as the frame list: position 0 is ic_none and removes the overlay, and position
        // 3 shows o3.
        overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    overlayImage.setImageDrawable(null);
                else
                    overlayImage.setImageResource(overlayIds.get(position));
            }
        });

        // Fills both lists, opens the overview tab with frames visible (overviewMode starts true),
        // then wires and previews the effect thumbnails.
        showFrames();
        showOverlays();
        showOverviewTab();
        bindEffectButtons();
    }

    /**
     * Shows the detail panel and slides it from 70 pixels below overviewButton's y position up to
     * that position over 300 ms. setFillAfter keeps the panel at the end position once the
     * animation stops. Every tab method ends here, so each tab switch replays the slide.
     */
    void slideDetailPanel() {
        detailPanel.setVisibility(View.VISIBLE);
        TranslateAnimation slide = new TranslateAnimation(0, 0, overviewButton.getY() + 70f, overviewButton.getY());
        slide.setDuration(300);
        slide.setFillAfter(true);
        detailPanel.startAnimation(slide);
    }

    /**
     * frameIds is rebuilt on every call, so the list the frame click handler reads in overview
     * mode is always the one this adapter shows.
     */
    private void showFrames() {
        loadFrameIds();
        listAdapter = new ImageListAdapter(this, frameIds);
        frameList.setAdapter(listAdapter);
    }

    private void showOverlays() {
        loadOverlayIds();
        listAdapter = new ImageListAdapter(this, overlayIds);
        overlayList.setAdapter(listAdapter);
    }

    /**
     * Only the overlay list is shown, and the mode flags are left as they were, so a later frame
     * pick still uses the last frame mode.
     */
    private void showOverlayTab() {
        showOverlays();
        frameList.setVisibility(View.GONE);
        overlayList.setVisibility(View.VISIBLE);
        effectListPanel.setVisibility(View.GONE);
        slideDetailPanel();
    }

    /**
     * Shows the 3d images in frameList. This works because onClick sets mode3d before calling
     * this, so frame taps index effect3dIds.
     */
    private void show3dTab() {
        load3dIds();
        listAdapter = new ImageListAdapter(this, effect3dIds);
        frameList.setAdapter(listAdapter);
        frameList.setVisibility(View.VISIBLE);
        overlayList.setVisibility(View.GONE);
        effectListPanel.setVisibility(View.GONE);
        slideDetailPanel();
    }

    /**
     * Same as the 3d tab but with the shape images; onClick sets modeShape first so frame taps
     * index shapeIds.
     */
    private void showShapeTab() {
        loadShapeIds();
        listAdapter = new ImageListAdapter(this, shapeIds);
        frameList.setAdapter(listAdapter);
        frameList.setVisibility(View.VISIBLE);
        overlayList.setVisibility(View.GONE);
        effectListPanel.setVisibility(View.GONE);
        slideDetailPanel();
    }

    /**
     * Shows the effect thumbnails bound in bindEffectButtons; no list is rebuilt and no mode flag
     * changes.
     */
    void showFilterTab() {
        frameList.setVisibility(View.GONE);
        effectListPanel.setVisibility(View.VISIBLE);
        overlayList.setVisibility(View.GONE);
        slideDetailPanel();
    }

    /**
     * Rebuilds and shows the frame list; overviewMode must be true for taps on it to index
     * frameIds.
     */
    void showOverviewTab() {
        showFrames();
        frameList.setVisibility(View.VISIBLE);
        overlayList.setVisibility(View.GONE);
        effectListPanel.setVisibility(View.GONE);
        slideDetailPanel();
    }

    /**
     * 20 entries. Index 0 is ic_none, the entry the click handler treats as clearing the frame,
     * and the order here is the order of the thumbnails.
     */
    private void loadFrameIds() {
        frameIds = new ArrayList<>();
        frameIds.add(R.mipmap.ic_none);
        frameIds.add(R.drawable.splash_01);
        frameIds.add(R.drawable.splash_02);
        frameIds.add(R.drawable.splash_03);
        frameIds.add(R.drawable.splash_04);
        frameIds.add(R.drawable.splash_05);
        frameIds.add(R.drawable.splash_06);
        frameIds.add(R.drawable.pixel_03);
        frameIds.add(R.drawable.pixel_04);
        frameIds.add(R.drawable.pixel_05);
        frameIds.add(R.drawable.pixel_06);
        frameIds.add(R.drawable.pixel_01);
        frameIds.add(R.drawable.pixel_02);
        frameIds.add(R.drawable.pixel_16);
        frameIds.add(R.drawable.pixel_20);
        frameIds.add(R.drawable.pixel_15);

        frameIds.add(R.drawable.pixel_31);
        frameIds.add(R.drawable.pixel_32);
        frameIds.add(R.drawable.pixel_33);
        frameIds.add(R.drawable.pixel_34);

    }

    /**
     * 13 entries: ic_none at index 0 followed by o1 to o12, so list position n shows on.
     */
    private void loadOverlayIds() {
        overlayIds = new ArrayList<>();
        overlayIds.add(R.mipmap.ic_none);
        overlayIds.add(R.mipmap.o1);
        overlayIds.add(R.mipmap.o2);
        overlayIds.add(R.mipmap.o3);
        overlayIds.add(R.mipmap.o4);
        overlayIds.add(R.mipmap.o5);
        overlayIds.add(R.mipmap.o6);
        overlayIds.add(R.mipmap.o7);
        overlayIds.add(R.mipmap.o8);
        overlayIds.add(R.mipmap.o9);
        overlayIds.add(R.mipmap.o10);
        overlayIds.add(R.mipmap.o11);
        overlayIds.add(R.mipmap.o12);
    }

    /**
     * 7 entries: ic_none and then bg_3d_1 to bg_3d_6, so position n shows bg_3d_n.
     */
    private void load3dIds() {
        effect3dIds = new ArrayList<>();
        effect3dIds.add(R.mipmap.ic_none);
        effect3dIds.add(R.mipmap.bg_3d_1);
        effect3dIds.add(R.mipmap.bg_3d_2);
        effect3dIds.add(R.mipmap.bg_3d_3);
        effect3dIds.add(R.mipmap.bg_3d_4);
        effect3dIds.add(R.mipmap.bg_3d_5);
        effect3dIds.add(R.mipmap.bg_3d_6);
    }

    /**
     * 16 entries: ic_none and then shape1 to shape15, so position n shows shape n.
     */
    private void loadShapeIds() {
        shapeIds = new ArrayList<>();
        shapeIds.add(R.mipmap.ic_none);
        shapeIds.add(R.mipmap.shape1);
        shapeIds.add(R.mipmap.shape2);
        shapeIds.add(R.mipmap.shape3);
        shapeIds.add(R.mipmap.shape4);
        shapeIds.add(R.mipmap.shape5);
        shapeIds.add(R.mipmap.shape6);
        shapeIds.add(R.mipmap.shape7);
        shapeIds.add(R.mipmap.shape8);
        shapeIds.add(R.mipmap.shape9);
        shapeIds.add(R.mipmap.shape10);
        shapeIds.add(R.mipmap.shape11);
        shapeIds.add(R.mipmap.shape12);
        shapeIds.add(R.mipmap.shape13);
        shapeIds.add(R.mipmap.shape14);
        shapeIds.add(R.mipmap.shape15);
    }

    /**
     * Dispatches every click by view id. Tab ids rebuild and show a list, and effect ids apply an
     * ImageFilters method to the photo. The color, text, sticker, rotate and flip ids first hide
     * the detail panel. Unknown ids fall through to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Hides every panel and list and ends edit mode before the capture, so mainFrame
                // is drawn with no open list and no sticker or text in edit mode.
                detailPanel.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                effectListPanel.setVisibility(View.GONE);
                editListener.onEditCleared();
                // The result screen opens only when the JPEG was written; otherwise a toast is
                // shown and the editor stays open with its panels hidden.
                if (saveImage(captureView(mainFrame))) {
                    openSaveResult();
                } else {
                    Toast.makeText(this, "image not saved", Toast.LENGTH_SHORT).show();
                }
                break;
            // A tap on the frame or on the empty sticker layer ends edit mode on the active
            // sticker and text.
            case R.id.frm_Main:
                editListener.onEditCleared();
                break;
            case R.id.fl_Sticker:
                editListener.onEditCleared();
                break;
            // Each effect id is applied to the photo view itself with the same ImageFilters method
            // that bindEffectButtons used on its thumbnail; ef_original goes back through
            // applyOriginal.
            case R.id.ef_original:
                ImageFilters.applyOriginal(originalImage);
                break;
            case R.id.ef1:
                ImageFilters.applyEffect1(originalImage);
                break;
            case R.id.ef2:
                ImageFilters.applyEffect2(originalImage);
                break;
            case R.id.ef3:
                ImageFilters.applyEffect3(originalImage);
                break;
            case R.id.ef4:
                ImageFilters.applyEffect4(originalImage);
                break;
            case R.id.ef5:
                ImageFilters.applyEffect5(originalImage);
                break;
            case R.id.ef6:
                ImageFilters.applyEffect6(originalImage);
                break;
            case R.id.ef7:
                ImageFilters.applyEffect7(originalImage);
                break;
            case R.id.ef8:
                ImageFilters.applyEffect8(originalImage);
                break;
            case R.id.ef9:
                ImageFilters.applyEffect9(originalImage);
                break;
            case R.id.ef10:
                ImageFilters.applyEffect10(originalImage);
                break;
            case R.id.ef11:
                ImageFilters.applyEffect11(originalImage);
                break;
            case R.id.ef12:
                ImageFilters.applyEffect12(originalImage);
                break;
            case R.id.ef13:
                ImageFilters.applyEffect13(originalImage);
                break;
            case R.id.ef14:
                ImageFilters.applyEffect14(originalImage);
                break;
            case R.id.ef15:
                ImageFilters.applyEffect15(originalImage);
                break;
            case R.id.ef16:
                ImageFilters.applyEffect16(originalImage);
                break;
            case R.id.ef17:
                ImageFilters.applyEffect17(originalImage);
                break;
            case R.id.ef18:
                ImageFilters.applyEffect18(originalImage);
                break;
            case R.id.ef19:
                ImageFilters.applyEffect19(originalImage);
                break;
            case R.id.ef20:
                ImageFilters.applyEffect20(originalImage);
                break;
            case R.id.ef21:
                ImageFilters.applyEffect21(originalImage);
                break;
            case R.id.ef22:
                ImageFilters.applyEffect22(originalImage);
                break;

            // Exactly one of the three mode flags is set before the tab opens, because the frame
            // list click handler checks them in turn and uses the first true one.
            case R.id.ll_overview:
                overviewMode = true;
                mode3d = false;
                modeShape = false;
                showOverviewTab();
                break;
            case R.id.ll_3d:
                overviewMode = false;
                mode3d = true;
                modeShape = false;
                show3dTab();
                break;
            case R.id.ll_shape:
                overviewMode = false;
                mode3d = false;
                modeShape = true;
                showShapeTab();
                break;
            // The overlay tab keeps its own list and does not touch the mode flags.
            case R.id.ll_overlay:
                showOverlayTab();
                break;
            // The color picker's OK button tints the frame image.
            case R.id.ll_color:
                detailPanel.setVisibility(View.INVISIBLE);
                openColorPicker();
                break;
            case R.id.ll_filter:
                showFilterTab();
                break;

            // TextView
            case R.id.ll_text:
                detailPanel.setVisibility(View.INVISIBLE);
                showTextDialog();
                break;

            case R.id.ll_sticker:
                detailPanel.setVisibility(View.INVISIBLE);
                showStickerDialog();

                break;
            // Steps through 90, 180, 270 and 360 degrees, one per tap, setting an absolute
            // rotation each time rather than adding to it. Example: with rotationStep 3 a tap sets
            // 270 and moves to 4; the next tap sets 360, which looks the same as 0, and restarts
            // at 1.
            case R.id.ll_Rotate:
                detailPanel.setVisibility(View.INVISIBLE);
                if (rotationStep == 1) {
                    originalImage.setRotation(90);
                    rotationStep = 2;
                } else if (rotationStep == 2) {
                    originalImage.setRotation(180);
                    rotationStep = 3;
                } else if (rotationStep == 3) {
                    originalImage.setRotation(270);
                    rotationStep = 4;
                } else if (rotationStep == 4) {
                    originalImage.setRotation(360);
                    rotationStep = 1;
                }
                break;
            // notMirrored tracks which of the two rotationY values the photo has, so successive
            // taps alternate between mirrored and normal.
            case R.id.ll_Flip:
                detailPanel.setVisibility(View.INVISIBLE);
                // A rotationY of 180 mirrors the image, and 360 shows it as before.
                if (notMirrored) {
                    originalImage.setRotationY(180);
                    notMirrored = false;
                } else {
                    originalImage.setRotationY(360);
                    notMirrored = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a flower-style color wheel dialog that starts at white. Only the OK button acts: it
     * tints frameImage with the chosen color, and a later frame pick resets the tint to white. The
     * live selection callback and the cancel button do nothing.
     */
    private void openColorPicker() {
        ColorPickerDialogBuilder.with(context)
                .setTitle("Choose color")
                .initialColor(ContextCompat.getColor(context, R.color.white))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        //selectedColor is selected color
                    }

                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Log.d("colors", "onClick: color" + selectedColor);
                        frameImage.setColorFilter(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Draws v at its current size into a new ARGB_8888 bitmap, so v has to be laid out:
     * Bitmap.createBitmap throws IllegalArgumentException when the width or height is 0.
     */
    private Bitmap captureView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into AppConfig.FOLDER_NAME on external storage.
     * The file is named from the current time as yyyyMMdd_HHmmss.jpeg, so two saves in the same
     * second write to the same file. Returns false when compress reports failure or any exception
     * is thrown while opening or writing the file. Returns true after the stream is flushed and a
     * media scan broadcast is sent.
     */
    private boolean saveImage(Bitmap bitmap) {
        // Stored before the write, so savedBitmap and savedPath describe this attempt even when
        // the method returns false.
        savedBitmap = bitmap;
        Log.v("TAG", "saveImageInCache is called");

        File sdcard = Environment.getExternalStorageDirectory();
        File folder = new File(sdcard.getAbsolutePath() + "/" + AppConfig.FOLDER_NAME);
        // mkdirs returns false when the folder already exists; its result is not checked, and a
        // missing folder instead shows up as an exception when the file is opened.
        folder.mkdirs();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = dateFormat.format(new Date());

        File localFile = new File(folder, date + ".jpeg");
        localFile.renameTo(localFile);

        // path is the file URI form and is used only for the log line below; savedPath holds the
        // plain path.
        String path = "file://"
                + sdcard.getAbsolutePath() + "/" + AppConfig.FOLDER_NAME + "/" + date + ".jpeg";

        savedPath = sdcard.getAbsolutePath() + "/" + AppConfig.FOLDER_NAME + "/" + date + ".jpeg";
        Log.d("cache uri=", path);

        // Asks the media scanner to index savedPath; the callback only logs the path and URI it
        // reports.
        MediaScannerConnection.scanFile(this,
                new String[]{savedPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

        // try-with-resources closes the stream on every path, including the early return when
        // compress fails.
        try (OutputStream fOut = new FileOutputStream(localFile)) {
            if (!savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                return false;
            }
            fOut.flush();

            // Also announces the finished file to the media scanner by its file URI.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Request code 101 is the one onActivityResult checks.
     */
    private void openSaveResult() {
        Intent i = new Intent(this, ImageSaveFinalActivity.class);
        startActivityForResult(i, 101);
        // The interstitial ad from BaseAdActivity is requested right after the result screen is
        // started.
        showInterstitialAd();
    }

    /**
     * When the result screen returns RESULT_OK for request 101, this screen passes RESULT_OK back
     * to its own caller and closes. Any other request code or result leaves the editor open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Binds the 23 effect thumbnails, ef_original and ef1 to ef22, to onClick. Each thumbnail
     * previews its effect because it gets the same ImageFilters method that onClick later applies
     * to the photo. The ids here and the cases in onClick have to stay in step.
     */
    private void bindEffectButtons() {
        effectOriginalButton = findViewById(R.id.ef_original);
        effectOriginalButton.setOnClickListener(this);
        effect1Button = findViewById(R.id.ef1);
        effect1Button.setOnClickListener(this);
        effect2Button = findViewById(R.id.ef2);
        effect2Button.setOnClickListener(this);
        effect3Button = findViewById(R.id.ef3);
        effect3Button.setOnClickListener(this);
        effect4Button = findViewById(R.id.ef4);
        effect4Button.setOnClickListener(this);
        effect5Button = findViewById(R.id.ef5);
        effect5Button.setOnClickListener(this);
        effect6Button = findViewById(R.id.ef6);
        effect6Button.setOnClickListener(this);
        effect7Button = findViewById(R.id.ef7);
        effect7Button.setOnClickListener(this);
        effect8Button = findViewById(R.id.ef8);
        effect8Button.setOnClickListener(this);
        effect9Button = findViewById(R.id.ef9);
        effect9Button.setOnClickListener(this);
        effect10Button = findViewById(R.id.ef10);
        effect10Button.setOnClickListener(this);
        effect11Button = findViewById(R.id.ef11);
        effect11Button.setOnClickListener(this);
        effect12Button = findViewById(R.id.ef12);
        effect12Button.setOnClickListener(this);
        effect13Button = findViewById(R.id.ef13);
        effect13Button.setOnClickListener(this);
        effect14Button = findViewById(R.id.ef14);
        effect14Button.setOnClickListener(this);
        effect15Button = findViewById(R.id.ef15);
        effect15Button.setOnClickListener(this);
        effect16Button = findViewById(R.id.ef16);
        effect16Button.setOnClickListener(this);
        effect17Button = findViewById(R.id.ef17);
        effect17Button.setOnClickListener(this);
        effect18Button = findViewById(R.id.ef18);
        effect18Button.setOnClickListener(this);
        effect19Button = findViewById(R.id.ef19);
        effect19Button.setOnClickListener(this);
        effect20Button = findViewById(R.id.ef20);
        effect20Button.setOnClickListener(this);
        effect21Button = findViewById(R.id.ef21);
        effect21Button.setOnClickListener(this);
        effect22Button = findViewById(R.id.ef22);
        effect22Button.setOnClickListener(this);

        ImageFilters.applyOriginal(effectOriginalButton);
        ImageFilters.applyEffect1(effect1Button);
        ImageFilters.applyEffect2(effect2Button);
        ImageFilters.applyEffect3(effect3Button);
        ImageFilters.applyEffect4(effect4Button);
        ImageFilters.applyEffect5(effect5Button);
        ImageFilters.applyEffect6(effect6Button);
        ImageFilters.applyEffect7(effect7Button);
        ImageFilters.applyEffect8(effect8Button);
        ImageFilters.applyEffect9(effect9Button);
        ImageFilters.applyEffect10(effect10Button);
        ImageFilters.applyEffect11(effect11Button);
        ImageFilters.applyEffect12(effect12Button);
        ImageFilters.applyEffect13(effect13Button);
        ImageFilters.applyEffect14(effect14Button);
        ImageFilters.applyEffect15(effect15Button);
        ImageFilters.applyEffect16(effect16Button);
        ImageFilters.applyEffect17(effect17Button);
        ImageFilters.applyEffect18(effect18Button);
        ImageFilters.applyEffect19(effect19Button);
        ImageFilters.applyEffect20(effect20Button);
        ImageFilters.applyEffect21(effect21Button);
        ImageFilters.applyEffect22(effect22Button);

    }

    /**
     * Opens a transparent, title-less dialog with six category buttons and a sticker grid,
     * starting on group A. Picking a grid item adds one ImageStickerView to stickerLayer, makes it
     * the only sticker in edit mode and closes the dialog. Tapping outside or the back image
     * closes it without adding anything.
     */
    public void showStickerDialog() {
        final Dialog stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setCanceledOnTouchOutside(true);
        ImageView back = stickerDialog.findViewById(R.id.back_dialog);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });

        final ImageView cat1 = stickerDialog.findViewById(R.id.c1);
        final ImageView cat2 = stickerDialog.findViewById(R.id.c2);
        final ImageView cat3 = stickerDialog.findViewById(R.id.c3);
        final ImageView cat4 = stickerDialog.findViewById(R.id.c4);
        final ImageView cat5 = stickerDialog.findViewById(R.id.c5);
        final ImageView cat6 = stickerDialog.findViewById(R.id.c6);

        // A new list each time the dialog opens. StickerAdapter is given this list, and every
        // position the grid reports indexes into it.
        stickerResIds = new ArrayList<>();
        final GridView stickerGrid = stickerDialog.findViewById(R.id.gridStickerList);
        loadStickerGroupA();
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
        stickerGrid.setAdapter(stickerAdapter);
        // Each category button clears the shared list, refills it with one group and sets a new
        // adapter, so grid positions afterwards refer to the new group.
        cat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerGroupA();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        cat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerGroupB();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        cat3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerGroupC();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        cat4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerGroupD();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        cat5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerGroupE();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        cat6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerResIds.clear();
                loadStickerGroupF();
                stickerAdapter = new StickerAdapter(getApplicationContext(), stickerResIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The resource id is read from stickerResIds here, before the list is cleared
                // further down.
                final ImageStickerView sticker = new ImageStickerView(ImageEditingActivity.this);
                selectedStickerId = stickerResIds.get(position);
                sticker.setImageResource(selectedStickerId);
                // Callbacks from the sticker itself: delete removes it from both stickerViews and
                // the layer, edit moves edit mode to it, and top moves it to the end of
                // stickerViews.
                sticker.setOperationListener(new ImageStickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        stickerViews.remove(sticker);
                        stickerLayer.removeView(sticker);
                    }

                    @Override
                    public void onEdit(ImageStickerView sticker) {
                        // Edit mode moves from the current activeSticker to the tapped one, so one
                        // sticker is in edit mode at a time.
                        activeSticker.setInEdit(false);
                        activeSticker = sticker;
                        activeSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(ImageStickerView sticker) {
                        // Nothing to do when the sticker is already last. Example: with three
                        // entries and this sticker at index 0, it is removed and appended, so the
                        // order of entries becomes 1, 2, 0.
                        int currentIndex = stickerViews.indexOf(sticker);
                        if (currentIndex == stickerViews.size() - 1) {
                            return;
                        }
                        ImageStickerView lastSticker = (ImageStickerView) stickerViews.remove(currentIndex);
                        stickerViews.add(stickerViews.size(), lastSticker);
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200,
                        Gravity.CENTER));
                // Added last, so it draws above earlier stickers and text in stickerLayer.
                stickerLayer.addView(sticker, layoutParams);
                stickerViews.add(sticker);
                // Puts only the new sticker in edit mode.
                setActiveSticker(sticker);
                // The list is emptied once the sticker is placed; the next dialog builds a fresh
                // one.
                stickerResIds.clear();
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();

    }

    /**
     * Takes the previous sticker out of edit mode before switching. A null activeSticker is
     * allowed, which is the case for the first sticker.
     */
    private void setActiveSticker(ImageStickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Same switch as setActiveSticker, for text views; a null activeText is allowed for the first
     * text.
     */
    private void setActiveText(TextStickerView textView) {
        if (activeText != null) {
            activeText.setInEdit(false);
        }
        activeText = textView;
        activeText.setInEdit(true);
    }

    /**
     * Group A, 20 drawables, for the first category button. Like every group loader, it appends to
     * stickerResIds without clearing, so callers clear the list first.
     */
    private void loadStickerGroupA() {
        stickerResIds.add(R.drawable.a1);
        stickerResIds.add(R.drawable.a3);
        stickerResIds.add(R.drawable.a6);
        stickerResIds.add(R.drawable.a7);
        stickerResIds.add(R.drawable.a9);
        stickerResIds.add(R.drawable.a10);
        stickerResIds.add(R.drawable.a14);
        stickerResIds.add(R.drawable.a16);
        stickerResIds.add(R.drawable.a19);
        stickerResIds.add(R.drawable.a21);
        stickerResIds.add(R.drawable.a24);
        stickerResIds.add(R.drawable.a25);
        stickerResIds.add(R.drawable.a26);
        stickerResIds.add(R.drawable.a28);
        stickerResIds.add(R.drawable.a29);
        stickerResIds.add(R.drawable.a30);
        stickerResIds.add(R.drawable.a32);
        stickerResIds.add(R.drawable.a34);
        stickerResIds.add(R.drawable.a35);
        stickerResIds.add(R.drawable.a36);
    }

    /**
     * Group B, 17 drawables, for the second category button.
     */
    private void loadStickerGroupB() {
        stickerResIds.add(R.drawable.monster_01);
        stickerResIds.add(R.drawable.monster_03);
        stickerResIds.add(R.drawable.monster_05);
        stickerResIds.add(R.drawable.monster_09);
        stickerResIds.add(R.drawable.monster_10);
        stickerResIds.add(R.drawable.monster_11);
        stickerResIds.add(R.drawable.monster_13);
        stickerResIds.add(R.drawable.monster_14);
        stickerResIds.add(R.drawable.monster_15);
        stickerResIds.add(R.drawable.monster_16);
        stickerResIds.add(R.drawable.monster_17);
        stickerResIds.add(R.drawable.monster_19);
        stickerResIds.add(R.drawable.monster_21);
        stickerResIds.add(R.drawable.monster_22);
        stickerResIds.add(R.drawable.monster_23);
        stickerResIds.add(R.drawable.monster_24);
        stickerResIds.add(R.drawable.monster_25);
    }

    /**
     * Group C, 20 drawables, for the third category button.
     */
    private void loadStickerGroupC() {
        stickerResIds.add(R.drawable.l7);
        stickerResIds.add(R.drawable.l9);
        stickerResIds.add(R.drawable.l11);
        stickerResIds.add(R.drawable.l13);
        stickerResIds.add(R.drawable.l14);
        stickerResIds.add(R.drawable.l15);
        stickerResIds.add(R.drawable.l16);
        stickerResIds.add(R.drawable.l18);
        stickerResIds.add(R.drawable.l19);
        stickerResIds.add(R.drawable.l21);
        stickerResIds.add(R.drawable.l22);
        stickerResIds.add(R.drawable.l24);
        stickerResIds.add(R.drawable.l25);
        stickerResIds.add(R.drawable.l26);
        stickerResIds.add(R.drawable.l28);
        stickerResIds.add(R.drawable.l35);
        stickerResIds.add(R.drawable.l37);
        stickerResIds.add(R.drawable.l38);
        stickerResIds.add(R.drawable.l39);
        stickerResIds.add(R.drawable.l42);
    }

    /**
     * Group D, 14 drawables, for the fourth category button.
     */
    private void loadStickerGroupD() {
        stickerResIds.add(R.drawable.candy_02);
        stickerResIds.add(R.drawable.candy_03);
        stickerResIds.add(R.drawable.candy_05);
        stickerResIds.add(R.drawable.candy_06);
        stickerResIds.add(R.drawable.candy_08);
        stickerResIds.add(R.drawable.candy_09);
        stickerResIds.add(R.drawable.candy_10);
        stickerResIds.add(R.drawable.candy_12);
        stickerResIds.add(R.drawable.candy_13);
        stickerResIds.add(R.drawable.candy_14);
        stickerResIds.add(R.drawable.candy_16);
        stickerResIds.add(R.drawable.candy_17);
        stickerResIds.add(R.drawable.candy_19);
        stickerResIds.add(R.drawable.candy_20);
    }

    /**
     * Group E, 14 drawables, for the fifth category button.
     */
    private void loadStickerGroupE() {
        stickerResIds.add(R.drawable.s2);
        stickerResIds.add(R.drawable.s3);
        stickerResIds.add(R.drawable.s5);
        stickerResIds.add(R.drawable.s7);
        stickerResIds.add(R.drawable.s8);
        stickerResIds.add(R.drawable.s10);
        stickerResIds.add(R.drawable.s11);
        stickerResIds.add(R.drawable.s12);
        stickerResIds.add(R.drawable.s13);
        stickerResIds.add(R.drawable.s14);
        stickerResIds.add(R.drawable.s16);
        stickerResIds.add(R.drawable.s17);
        stickerResIds.add(R.drawable.s19);
        stickerResIds.add(R.drawable.s20);
    }

    /**
     * Group F, 13 drawables, for the sixth category button. The list order, not the numbers in the
     * names, sets the grid order.
     */
    private void loadStickerGroupF() {
        stickerResIds.add(R.drawable.b1);
        stickerResIds.add(R.drawable.b17);
        stickerResIds.add(R.drawable.b4);
        stickerResIds.add(R.drawable.b2);
        stickerResIds.add(R.drawable.b6);
        stickerResIds.add(R.drawable.b7);
        stickerResIds.add(R.drawable.b9);
        stickerResIds.add(R.drawable.b10);
        stickerResIds.add(R.drawable.b12);
        stickerResIds.add(R.drawable.b16);
        stickerResIds.add(R.drawable.b14);
        stickerResIds.add(R.drawable.b18);
        stickerResIds.add(R.drawable.b20);
    }

    /**
     * Opens a full-screen text editor dialog with the keyboard raised. Font, color and alignment
     * picks are applied both to the input field and to txtText, a TextView created here and never
     * added to a layout. The done button styles the dialog's txtEnteredText view from the input,
     * renders it into a cropped bitmap and adds that as a TextStickerView. Empty text keeps the
     * dialog open and shows a toast.
     */
    protected void showTextDialog() {
        final Dialog addTextDialog = new Dialog(ImageEditingActivity.this);
        addTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addTextDialog.setContentView(R.layout.text_layout);
        addTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED raises the keyboard as the dialog opens.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final TextView txtText = new TextView(ImageEditingActivity.this);
        textInput = addTextDialog.findViewById(R.id.edittext);
        textInput.requestFocus();

        fontListPanel = addTextDialog.findViewById(R.id.lyfontlist);
        fontListPanel.setVisibility(View.GONE);
        fontGrid = addTextDialog.findViewById(R.id.gvfontlist);
        // FontAdapter gets the same fontFiles array, so a grid position is an index into it.
        fontGrid.setAdapter(new FontAdapter(ImageEditingActivity.this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Loads the font from assets on every tap. The file name must match the asset
                // exactly, including the case of extensions such as .TTF or .otf.
                selectedTypeface = Typeface.createFromAsset(
                        ImageEditingActivity.this.getAssets(),
                        fontFiles[position]);

                textInput.setTypeface(selectedTypeface);
                txtText.setTypeface(selectedTypeface);
            }
        });

        colorListPanel = addTextDialog.findViewById(R.id.lycolorlist);
        colorListPanel.setVisibility(View.GONE);
        colorGrid = addTextDialog.findViewById(R.id.gvcolorlist);

        // Raw list of Integer colors from buildColorPalette; the adapter reads each cell's color
        // from it by position.
        final ArrayList list = buildColorPalette();
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getApplicationContext(),
                android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Turns the stock text row into a blank swatch: the background becomes the color,
                // the text is cleared, and the cell is made cellSize pixels square.
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                textView.setBackgroundColor((Integer) list.get(position));
                textView.setText("");
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                AbsListView.LayoutParams params = (AbsListView.LayoutParams) textView.getLayoutParams();
                params.width = cellSize;
                params.height = cellSize;
                textView.setLayoutParams(params);
                textView.requestLayout();

                return textView;
            }
        };

        colorGrid.setAdapter(adapter);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid item is the Integer color from the palette. It is kept in textColor and
                // applied to both text views.
                ImageEditingActivity.this.textColor = (Integer) parent
                        .getItemAtPosition(position);

                textInput.setTextColor(textColor);
                txtText.setTextColor(textColor);
            }
        });

        keyboardButton = addTextDialog.findViewById(R.id.iv_keyboard);
        // Brings the keyboard back and closes both the font and color panels, so one input tool
        // shows at a time.
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);

                fontListPanel.setVisibility(View.GONE);
                colorListPanel.setVisibility(View.GONE);
            }
        });

        fontStyleButton = addTextDialog.findViewById(R.id.iv_fontstyle);
        // Showing the font list hides the color list and the keyboard.
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fontListPanel.setVisibility(View.VISIBLE);
                colorListPanel.setVisibility(View.GONE);
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        });

        textColorButton = addTextDialog.findViewById(R.id.iv_color);
        // Showing the color list hides the keyboard and the font list.
        textColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorListPanel.setVisibility(View.VISIBLE);
                fontListPanel.setVisibility(View.GONE);
            }
        });

        gravityButton = addTextDialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Cycle: mode 0 aligns right, mode 1 aligns left and mode 2 centres, and each tap
                // sets the icon for the alignment it applies. Example: the first tap, with
                // gravityMode 0, aligns right and sets the mode to 1.
                if (gravityMode == 0) {
                    gravityMode = 1;

                    gravityButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.alignright));

                    textInput.setGravity(Gravity.RIGHT);
                    txtText.setGravity(Gravity.RIGHT);
                } else if (gravityMode == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.alignleft));
                    textInput.setGravity(Gravity.LEFT);
                    txtText.setGravity(Gravity.LEFT);
                    gravityMode = 2;
                } else if (gravityMode == 2) {
                    gravityMode = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.aligncenter));
                    textInput.setGravity(Gravity.CENTER);
                    txtText.setGravity(Gravity.CENTER);
                }
            }
        });

        doneButton = addTextDialog.findViewById(R.id.iv_done);

        // The drawing cache of this dialog TextView is what the done button turns into the text
        // bitmap.
        final TextView tv = addTextDialog.findViewById(R.id.txtEnteredText);
        tv.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                              String enteredText = textInput.getText().toString();
                                              if (!enteredText.isEmpty()) {

                                                  // Copies the text, typeface and color list from the
                                                  // input field. Gravity is set to CENTER here
                                                  // whatever the alignment button chose.
                                                  tv.setText(enteredText);
                                                  tv.setTypeface(textInput.getTypeface());
                                                  tv.setTextColor(textInput.getTextColors());
                                                  tv.setGravity(Gravity.CENTER);

                                                  ImageView iv = new ImageView(ImageEditingActivity.this);

                                                  // The cache bitmap is shown in an unattached
                                                  // ImageView and drawn again by renderViewToBitmap,
                                                  // which measures it first because its height is
                                                  // still 0. cropToContent then trims the transparent
                                                  // border.
                                                  tv.buildDrawingCache();
                                                  iv.setImageBitmap(tv.getDrawingCache());
                                                  textBitmap = renderViewToBitmap(iv);

                                                  textBitmap = cropToContent(textBitmap);
                                                  tv.setDrawingCacheEnabled(false);

                                                  InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                  mgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

                                                  // The text layer is added before the dialog is
                                                  // dismissed.
                                                  addTextLayer(textBitmap);

                                                  addTextDialog.dismiss();
                                              } else {
                                                  Toast.makeText(ImageEditingActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                                              }
                                          }
                                      }
        );
        addTextDialog.show();
        // The window size is changed after show so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = addTextDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if all are transparent.
    Bitmap cropToContent(Bitmap bitmap) {

        // Scans every pixel with one getPixel call each. top and left start past the far edges and
        // bottom and right start at -1, so the first visible pixel sets all four bounds. Example:
        // in a 100 by 40 bitmap whose visible pixels span x 10 to 59 and y 5 to 24, the result is
        // a 50 by 20 crop at (10, 5).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int top = height, bottom = -1;
        int left = width, right = -1;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Alpha is the top byte of the ARGB int; any alpha above 0 counts as content.
                if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < left)
                        left = x;
                    if (x > right)
                        right = x;
                    if (y < top)
                        top = y;
                    if (y > bottom)
                        bottom = y;
                }
            }
        }

        if (right < left || bottom < top)
            return null;
        // The +1 is needed because right and bottom are inclusive pixel indexes.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Wraps the text bitmap in a TextStickerView that fills stickerLayer, records it in
     * stickerViews and gives it edit mode. Its callbacks do the same as the image sticker ones but
     * use activeText.
     */
    private void addTextLayer(Bitmap textureBitmap) {
        final TextStickerView textureView = new TextStickerView(ImageEditingActivity.this);


        textureView.setBitmap(textureBitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        stickerLayer.addView(textureView, layoutParams);
        stickerViews.add(textureView);

        textureView.setInEdit(true);
        setActiveText(textureView);
        Log.d("added", "addTextOnImage: addededed");

        textureView.setOperationListener(new TextStickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(textureView);
                stickerLayer.removeView(textureView);
            }

            @Override
            public void onEdit(TextStickerView textView) {
                // Edit mode moves from the current text view to the tapped one.
                activeText.setInEdit(false);
                activeText = textView;
                activeText.setInEdit(true);
            }

            @Override
            public void onTop(TextStickerView textView) {
                // As with stickers, moves this entry to the end of stickerViews unless it is
                // already last. The cast holds because the entry removed is this text view.
                int currentIndex = stickerViews.indexOf(textView);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                TextStickerView lastText = (TextStickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), lastText);
            }
        });

    }

    /**
     * Builds an opaque swatch list in four runs. First come 19 full hues from 0 to 360 in steps of
     * 20. Then come three lighter tints of each hue, at saturation 0.25, 0.5 and 0.75, and two
     * darker shades of each, at value 0.5 and 0.75. Last come grays stepping value by 0.1 from
     * black. The first three runs hold 19, 57 and 38 colors.
     */
    public static ArrayList buildColorPalette() {
        ArrayList list = new ArrayList();
        float hue;
        float saturation;
        float value;
        // Loop through hues - the base colors of HSV
        for (hue = 0.0f; hue <= 360.f; hue += 20.0f) {
            list.add(hsvToColor(hue, 1.0f, 1.0f));
        }

        // Lighter tints of each hue - lower saturation
        for (hue = 0.0f; hue <= 360.f; hue += 20.0f) {
            // Steps of 0.25 add exactly in float, so the loop stops after 0.75.
            for (saturation = 0.25f; saturation < 1.0f; saturation += 0.25f) {
                list.add(hsvToColor(hue, saturation, 1.0f));
            }
        }

        // Darker shades of each hue - lower value
        for (hue = 0.0f; hue <= 360.f; hue += 20.0f) {
            for (value = 0.5f; value < 1.0f; value += 0.25f) {
                list.add(hsvToColor(hue, 1.0f, value));
            }
        }

        // Grays from black to white
        for (value = 0.0f; value <= 1.0f; value += 0.1f) {
            list.add(hsvToColor(0.0f, 0.0f, value));
        }

        return list;
    }

    /**
     * Wraps Color.HSVToColor with alpha 255, so every color it returns is fully opaque. Example:
     * hue 120, saturation 1 and value 1 give pure green, 0xFF00FF00.
     */
    public static int hsvToColor(float hue, float saturation, float value) {
        float[] hsv = new float[3];
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        int alpha = 255;
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Single callback for ending edit mode on stickers and text. editListener is the
     * implementation used by this screen's clicks and given to ImageTouchListener.
     */
    public interface EditListener {
        void onEditCleared();
    }

}
