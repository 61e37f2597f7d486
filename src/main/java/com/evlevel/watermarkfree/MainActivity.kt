/*
 * Hosts every screen of a watermarking flow in one activity: a home screen, a picker of images
 * from public media folders, an editor that lays text and picture watermarks over a chosen photo
 * or video, and a result screen that copies, plays or shares the produced file. onCreate chooses
 * the first screen from intent extras, and each later screen replaces the last by calling
 * setContent again with another composable. The screens and their action objects communicate
 * through the activity's fields: WatermarkEditorScreen writes scaleY, imageWidth, imageHeight and
 * outputMediaPath, and ResultScreen and the share methods read them afterwards. Sharing to
 * Kuaishou goes through the Kwai open SDK client that initKwaiApi builds, so that call must come
 * before any share. Storage permission results are routed by request code to the video or image
 * file-selection activity.
 */
package com.evlevel.watermarkfree

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import android.widget.VideoView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import com.kwai.opensdk.sdk.model.base.BaseResp
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI
import app.notify.AlbumFiles
import app.notify.FileOpener
import app.notify.NotifyDialogFragment
import app.notify.PrefStore
import app.notify.PrivacyDialogFragment
import app.notify.TransferListener
import app.notify.VideoPlayerDialog
import app.notify.HelpTextDialog
import app.notify.WatermarkItem
import app.notify.FileUriHelper.getShareFileUri
import app.notify.ImageUtilsKt.isImageFile
import app.notify.ImageUtilsKt.pxToDp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.roundToInt

/**
 * As the TransferListener, the activity receives text watermarks as they are added or edited,
 * updates watermarkList in place, and recomposes the editor with that same list.
 */
class MainActivity : AppCompatActivity(), TransferListener {
    /**
     * Key-value preference store created first in onCreate; it holds the "isFirstRun" and
     * "helpTextDisplayNoMore" flags, so onTextAdded relies on onCreate having run.
     */
    lateinit var tinyDB: PrefStore
    /**
     * The lifecycle methods test isInitialized before pausing or starting it, so a session in
     * which it was never assigned does not throw.
     */
    lateinit var videoView: VideoView
    /**
     * Built by initKwaiApi from onCreate; shareSinglePicture and shareSingleVideo read its session
     * id and send their requests through it.
     */
    lateinit var mKwaiOpenAPI: IKwaiOpenAPI
    /**
     * Raw frame size read from the video's metadata when the editor measures a video, before any
     * rotation swap.
     */
    var videoWidth = 0
    var videoHeight = 0
    lateinit var myClipboard: ClipboardManager
    /**
     * Size in pixels that the media takes on screen in the editor; ResultScreen shows a result
     * image at two thirds of it.
     */
    var imageWidth = 0
    var imageHeight = 0
    /**
     * 1 for the video flow and 2 for the image flow, set by requestStoragePermission;
     * onRequestPermissionsResult receives it back as its own parameter of the same name.
     */
    private var requestCode = 1

    private val initialMode = 1
    /**
     * Path of the media being watermarked, taken from the intent; ResultScreen checks its
     * extension to pick the video or image wording and buttons.
     */
    var selectedFilePath = ""

    /**
     * Public Pictures, DCIM and Movies folders that ImagePickerScreen walks for image files.
     */
    val pictureFilePath: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    val DCIMFilePath: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    val moviesFilePath: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
    /**
     * Literal DCIM path, walked by ImagePickerScreen as an extra root unless it resolves to the
     * same folder as DCIMFilePath.
     */
    val dcimPath = "/sdcard/DCIM"
    var pictureFiles = ArrayList<File>()
    var dcimFiles = ArrayList<File>()
    /**
     * Images found by the latest ImagePickerScreen scan; cleared at the start of each scan so
     * entries are not repeated.
     */
    var selectedFiles = ArrayList<File>()

    /**
     * One dialog instance shared by both permission-granted branches; its arguments are replaced
     * before each show.
     */
    val messageDialog = NotifyDialogFragment()
    /**
     * Full path of the file to be produced, rewritten on each composition of the editor and read
     * by ResultScreen to display, copy, play and share it.
     */
    var outputMediaPath = ""
    var lastTimestamp = 0L
    /**
     * scaleY is the on-screen size over the real media size, set by WatermarkEditorScreen and
     * passed to WatermarkItem.draw by both text callbacks.
     */
    var scaleX = 1f
    var scaleY = 1f
    var outputName = ""
    var watermarkFiles = ArrayList<File>()
    // 水印列表
    var watermarkList = ArrayList<WatermarkItem>()
    /**
     * Privacy notice that onCreate shows until the first-run flag has been saved as "false".
     */
    private val privacyDialog = PrivacyDialogFragment()

    /**
     * Creates the SDK client from the application context, applies one configuration built by the
     * builder, then registers a listener that forwards each response to onKwaiResponse. onCreate
     * calls it before any screen is set, so the share buttons always find mKwaiOpenAPI ready.
     */
    fun initKwaiApi() {
        mKwaiOpenAPI = KwaiOpenAPI(applicationContext)
        val config = OpenSdkConfig.Builder()
            .setGoToMargetAppNotInstall(true).setGoToMargetAppVersionNotSupport(true)
            .setSetNewTaskFlag(true).setSetClearTaskFlag(true)
            .setShowDefaultLoading(false).build()
        mKwaiOpenAPI.setOpenSdkConfig(config)
        mKwaiOpenAPI.addKwaiAPIEventListerer { onKwaiResponse(it!!) }
    }

    // 处理快手分享的结果
    private fun onKwaiResponse(resp: BaseResp) {
    }

    fun shareSinglePicture(param: AlbumFiles) {
        // The request names two target app identifiers, handed to the SDK as an array.
        val targetArray = ArrayList<String>(2)
        targetArray.add("nebula_app")
        targetArray.add("kwai_app")
        val req = SinglePictureEdit.Req()
        // Session id and transaction label tie this request to the client's session.
        req.sessionId = mKwaiOpenAPI.openAPISessionId
        req.transaction = "SinglePictureEdit"
        req.setPlatformArray(targetArray.toTypedArray())
        req.mediaInfo = PostShareMediaInfo()
        val assets = ArrayList<String>()
        // Defaults to the album file's absolute path; only a copied private file that still exists
        // can replace it.
        var path = param.albumFile.absolutePath

        if (param.isCopied && param.privateFile != null) {
            if (param.privateFile.exists()) {
                // getShareFileUri is given the request and client along with the file; an empty
                // result keeps the album path. Example: ResultScreen passes isCopied false, so
                // this branch is skipped and the output file's own path is sent.
                var sharePath = getShareFileUri(this, param.privateFile, req, mKwaiOpenAPI)
                if (!TextUtils.isEmpty(sharePath)) {
                    path = sharePath
                }
            }
        }
        // Exactly one asset is sent per request.
        assets.add(path)
        req.mediaInfo.mMultiMediaAssets = assets
        logPaths(req.mediaInfo.mMultiMediaAssets)
        // Tag, extra info and third-party extra info go out as empty strings, and fallback stays
        // enabled.
        req.mediaInfo.mTag = ""
        req.mediaInfo.mDisableFallback = false
        req.mediaInfo.mExtraInfo = ""
        req.thirdExtraInfo = ""
        // Sent with the activity as the context.
        mKwaiOpenAPI.sendReq(req, this)
    }

    /**
     * Follows the same steps as shareSinglePicture but builds a video edit request with its own
     * transaction label, so a change to one method usually needs the same change in the other.
     */
    fun shareSingleVideo(param: AlbumFiles) {
        val targetArray = ArrayList<String>(2)
        targetArray.add("nebula_app")
        targetArray.add("kwai_app")
        val req = SingleVideoEdit.Req()
        req.sessionId = mKwaiOpenAPI.openAPISessionId
        req.transaction = "SingleVideoEdit"
        req.setPlatformArray(targetArray.toTypedArray())
        req.mediaInfo = PostShareMediaInfo()
        val assets = ArrayList<String>()
        var path = param.albumFile.getAbsolutePath()

        // A copied private file is swapped in only when it exists and getShareFileUri returns a
        // non-empty string; otherwise the album path stays.
        if (param.isCopied && param.privateFile != null) {
            if (param.privateFile.exists()) {
                var sharePath = getShareFileUri(this@MainActivity, param.privateFile, req,
                    mKwaiOpenAPI)
                if (!TextUtils.isEmpty(sharePath)) {
                    path = sharePath
                }
            }
        }
        assets.add(path)
        req.mediaInfo.mMultiMediaAssets = assets
        logPaths(req.mediaInfo.mMultiMediaAssets)
        req.mediaInfo.mTag = ""
        req.mediaInfo.mDisableFallback = false
        req.mediaInfo.mExtraInfo = ""
        req.thirdExtraInfo = ""
        mKwaiOpenAPI.sendReq(req, this)
    }

    /**
     * Writes each asset path to the debug log, one line per entry, so the paths handed to the SDK
     * can be checked.
     */
    fun logPaths(list: ArrayList<String>) {
        for (l in list) {
            Log.d("kuaishou", "path is $l")
        }
    }

    /**
     * Any value other than "video" selects code 2, the image flow. Both storage permissions are
     * asked in one request, and the answer arrives in onRequestPermissionsResult with the same
     * code.
     */
    fun requestStoragePermission(fromWhich: String) {
        requestCode = if (fromWhich == "video") {
            1
        } else {
            2
        }
        ActivityCompat.requestPermissions(this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }

    /**
     * Every item whose id equals ID gets the new text and colour and is redrawn at the current
     * scaleY; the old text and colour are not used. If no item matches, nothing changes but the
     * editor is still recomposed.
     */
    @ExperimentalFoundationApi
    override fun onTextEdited(newText: String, oldText: String, textColor: Long, oldTextColor: Long, ID: String) {
        for (item in watermarkList) {
            if (item.getId() == ID) {
                item.setText(newText)
                item.setTextColor(textColor)
                item.draw(scaleY, this)
            }
        }
        // setContent replaces the screen so the editor shows the updated items.
        setContent { WatermarkEditorScreen(selectedFilePath, watermarkList) }
    }

    // 实现 TransferListener 接口中的方法，绘制文字水印
    @ExperimentalFoundationApi
    override fun onTextAdded(text: String, textColor: Long, ID: String) {
        // An empty path with non-empty text marks a text watermark; WatermarkOnMedia treats any
        // item whose text is empty as a picture and gives it picture controls. The bitmap drawn at
        // scaleY becomes the item's watermark before it is shown.
        val item = WatermarkItem("", text, textColor)
        item.setWatermark(item.draw(scaleY, this))
        item.show()
        // The ID is set after drawing, and onTextEdited later finds this item by the same ID to
        // redraw it.
        item.setId(ID)
        // Appended last, so it is drawn above every earlier watermark.
        watermarkList.add(item)

        // An empty value (never saved) or "false" recomposes and then shows the help dialog;
        // "true" only recomposes; any other stored value leaves the screen as it was.
        var helpTextDisplayNoMore = tinyDB.getString("helpTextDisplayNoMore")

        // Logged only to trace which branch below runs.
        if (helpTextDisplayNoMore != "") {
            Log.e("dontShowHelp", helpTextDisplayNoMore)
        } else {
            Log.e("dontShowHelp", "empty")
        }

        if (helpTextDisplayNoMore == "false" || helpTextDisplayNoMore == "") {
            // The editor is set before the dialog, so the dialog opens over the updated screen.
            setContent { WatermarkEditorScreen(selectedFilePath, watermarkList) }
            val helpDialog = HelpTextDialog()
            helpDialog.show(supportFragmentManager, "image help")
        } else if (helpTextDisplayNoMore == "true") {
            setContent { WatermarkEditorScreen(selectedFilePath, watermarkList) }
        }
    }

    // A pan that is held at an edge is dropped here.
    fun ignorePan(packedPan: Long) {
    }

    /**
     * Walks the app's external files folder recursively and deletes every entry whose name
     * contains either temporary marker. The match is case-sensitive, so an output named
     * "watermark" plus a timestamp does not contain "textWatermark" and survives. onCreate runs
     * this before any editing, clearing leftovers from earlier sessions.
     */
    fun deleteWatermarkTempFiles() {
        val files = File("${applicationContext.getExternalFilesDir(null)}/").walk()
        for (f in files) {
            if (f.name.contains("textWatermark")) {
                f.delete()
            }
            if (f.name.contains("watermarkWithTransparency")) {
                f.delete()
            }
        }
    }

    /**
     * Measures the media once per path, fits it to the screen, sets the shared output name and
     * path, then lays out the toolbar, the media and every watermark over it.
     */
    @ExperimentalFoundationApi
    @Composable
    fun WatermarkEditorScreen(selectedMediaFilePath: String, watermarkList: ArrayList<WatermarkItem>) {
        val isImage = isImageFile(selectedMediaFilePath)
        // The media's real size: a photo's pixels, or a video's frame as shown after its rotation.
        val realSize = remember(selectedMediaFilePath) {
            if (isImage) {
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // pixels are decoded.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(selectedMediaFilePath, options)
                IntSize(options.outWidth, options.outHeight)
            } else {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(selectedMediaFilePath)
                // A rotation of 90 or 270 swaps width and height. Example: a 1920x1080 stream
                // tagged 90 gives IntSize(1080, 1920).
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                // The retriever is released once the three values are read.
                retriever.release()
                if (rotation == "90" || rotation == "270") IntSize(videoHeight, videoWidth) else IntSize(videoWidth, videoHeight)
            }
        }
        // The media fits the screen's width and most of its height; scaleY is the size on screen
        // over the real size, and imageWidth / imageHeight the size on screen in px.
        val metrics = resources.displayMetrics
        // The smaller ratio wins so both limits hold. Example: a 4000x3000 photo on a 1080x2340
        // screen gives 1080/4000 = 0.27 and 1638/3000 = 0.546, so scaleY = 0.27, imageWidth = 1080
        // and imageHeight = 810.
        scaleY = minOf(metrics.widthPixels.toFloat() / realSize.width, metrics.heightPixels * 0.7f / realSize.height)
        imageWidth = (realSize.width * scaleY).roundToInt()
        imageHeight = (realSize.height * scaleY).roundToInt()
        // The name joins "watermark", a timestamp from formatDate with pattern yyyyMMddHHmmss, a
        // dot and the source's text after its last dot, so the output keeps the input's extension;
        // a path with no dot contributes its whole text.
        outputName = "watermark" + FileOpener.INSTANCE.formatDate("yyyyMMddHHmmss") + "." +
                selectedMediaFilePath.substringAfterLast(".")
        // Recomputed on every composition, so the timestamp can change between compositions;
        // ResultScreen reads whichever value was written last.
        outputMediaPath = "${applicationContext.getExternalFilesDir(null)}/$outputName"
        val density = LocalDensity.current
        Surface(color = Color.DarkGray) {
            Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The toolbar scrolls sideways so its five buttons fit narrow screens; each button
                // gets an action object built with this activity.
                Row(modifier = Modifier.fillMaxWidth().background(Color(0xFF505050)).padding(5.dp)
                    .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    EditorButton(R.drawable.back, "返回", BackPressAction(this@MainActivity))
                    EditorButton(R.drawable.image, "插入图片", SetContentAction(this@MainActivity))
                    EditorButton(R.drawable.changetext, "插入文字", TextInputAction(this@MainActivity))
                    EditorButton(R.drawable.icon, "帮助", HelpAction(this@MainActivity))
                    // The generate action is handed the live watermark list and the media path.
                    EditorButton(R.drawable.play, "生成",
                        GenerateWatermarkAction(watermarkList, this@MainActivity, selectedMediaFilePath))
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Watermark offsets are taken in this box, so they are relative to the media's
                // top left corner.
                Box(modifier = Modifier
                    .width(with(density) { imageWidth.toDp() })
                    .height(with(density) { imageHeight.toDp() })) {
                    // The full bitmap is decoded once per path; FillBounds stretches it to the
                    // box, which already has the media's aspect ratio.
                    if (isImage) {
                        val bitmap = remember(selectedMediaFilePath) { BitmapFactory.decodeFile(selectedMediaFilePath) }
                        Image(bitmap = bitmap.asImageBitmap(), contentDescription = selectedMediaFilePath,
                            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
                    } else {
                        // A video is shown through an Android view made by VideoViewFactory, with
                        // PlacedCallback given its placement.
                        AndroidView(factory = VideoViewFactory(this@MainActivity, selectedMediaFilePath),
                            modifier = Modifier.fillMaxSize().onGloballyPositioned(PlacedCallback))
                    }
                    // Watermarks are composed after the media and in list order, so each draws
                    // over the media and over earlier items.
                    for (item in watermarkList) {
                        WatermarkOnMedia(item, selectedMediaFilePath, watermarkList)
                    }
                }
            }
        }
    }

    /**
     * Toolbar button. clip comes before background so the grey fill is rounded, and clickable
     * comes before padding so the padded area also responds to taps.
     */
    @Composable
    fun EditorButton(icon: Int, label: String, onClick: () -> Unit) {
        Box(modifier = Modifier
            .clip(RoundedCornerShape(20))
            .background(Color.Gray)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 5.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(icon), contentDescription = "", modifier = Modifier.size(20.dp))
                Spacer(modifier = Modifier.width(3.dp))
                Text(label, color = Color.White, fontSize = 13.sp)
            }
        }
    }

    /**
     * One watermark over the media, dragged to move it, with its controls under it: a picture has
     * zoom, transparency and close, a text has zoom, change text and close.
     */
    @ExperimentalFoundationApi
    @Composable
    fun WatermarkOnMedia(item: WatermarkItem, selectedMediaFilePath: String, watermarkList: ArrayList<WatermarkItem>) {
        // Position, scale and transparency start from the item's fields and are remembered per
        // item; the handlers below write these states, and OffsetLambda and the size and alpha
        // calculations read them.
        val density = LocalDensity.current
        val x = remember(item) { mutableStateOf(item.x) }
        val y = remember(item) { mutableStateOf(item.y) }
        val scale = remember(item) { mutableStateOf(item.scale) }
        val transparency = remember(item) { mutableStateOf(item.transparency) }
        // Size in px is the bitmap's size times scale, then converted to dp. Example: a 200x100
        // bitmap at scale 1.5 becomes 300x150 px.
        val width = with(density) { (item.image.width * scale.value).toDp() }
        val height = with(density) { (item.image.height * scale.value).toDp() }
        // Text items are described by their text, picture items by their path. Alpha is one minus
        // transparency, so 0 is opaque and 0.3 gives 0.7; pointerInput is keyed on item, so the
        // drag handler restarts when the item changes.
        Image(bitmap = item.image, contentDescription = item.text.ifEmpty { item.path }, contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .offset(OffsetLambda(x, y))
                .width(width).height(height)
                .alpha(1f - transparency.value)
                .onGloballyPositioned(BoundsUpdateAction(item, scale))
                .pointerInput(item) { WatermarkTransformHandler(item, this@MainActivity, x, y).handle(this) })
        // Shared 24 dp modifier for each control icon; pointerInput or clickable is added per
        // control.
        val control = Modifier.size(24.dp).padding(2.dp)
        // The control row follows the watermark's offset and is then pushed down by the
        // watermark's height, so it sits directly under it.
        Row(modifier = Modifier.offset(OffsetLambda(x, y)).offset(y = height).background(Color(0x80000000))) {
            // Empty text selects the picture controls: resize, transparency and remove. Otherwise
            // a text item gets scale, change-text and remove controls, using different handler
            // classes for resizing and removal.
            if (item.text == "") {
                Image(painterResource(R.drawable.zoom), "调整大小",
                    control.pointerInput(item) { ResizeDragHandler(item, this@MainActivity, scale).handle(this) })
                Image(painterResource(R.drawable.transparency), "透明度",
                    control.pointerInput(item) { AdjustDragHandler(item, transparency).handle(this) })
                Image(painterResource(R.drawable.close), "删除水印", control.clickable(
                    onClick = RemoveItemAndRestart(watermarkList, item, this@MainActivity, selectedMediaFilePath)))
            } else {
                Image(painterResource(R.drawable.zoom), "调整大小",
                    control.pointerInput(item) { ScaleDragHandler(item, scale).handle(this) })
                Image(painterResource(R.drawable.changetext), "修改文字",
                    control.clickable(onClick = ShowTextDialogAction(item, this@MainActivity)))
                Image(painterResource(R.drawable.close), "删除水印", control.clickable(
                    onClick = ReloadContentAction(watermarkList, item, this@MainActivity, selectedMediaFilePath)))
            }
        }
    }

    /**
     * Start screen: a title bar pinned to the top, a footer pinned to the bottom, and two 130 dp
     * tiles centred in the full box that open the video and image lists through action objects.
     */
    @ExperimentalFoundationApi
    @Composable
    fun HomeScreen() {
        Surface(color = Color.DarkGray) {
            Box(modifier = Modifier.fillMaxSize().fillMaxHeight().fillMaxWidth()) {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .background(Color(0xFF505050))) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .padding(20.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(modifier = Modifier.size(40.dp), painter = painterResource(id = R.drawable.icon),
                            contentDescription = "")
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(text = "水印免费加", fontSize = 26.sp, color = Color.LightGray)
                    }
                }
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Color(0xFF505050))
                    .padding(10.dp)) {
                    Column(modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center) {
                        Text("示例工作室", color = Color.LightGray)
                        Spacer(modifier = Modifier.height(5.dp))
                        Text("客服微信号: example-support", color = Color.LightGray)
                    }
                }
                // This row fills the whole box and centres the tiles, so the top and bottom bars
                // overlay only its empty edges.
                Row(modifier = Modifier
                    .fillMaxSize()
                    .fillMaxHeight()
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color.Gray)
                            .width(130.dp)
                            .height(130.dp)
                            .clickable(onClick = OpenVideoListAction(this@MainActivity))
                    ) {
                        Column(modifier = Modifier.align(Alignment.Center).padding(10.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(modifier = Modifier.size(50.dp),
                                painter = painterResource(R.drawable.video), contentDescription = "")
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(text = "给视频加水印", fontSize = 16.sp, color = Color.White)
                        }
                    }
                    Spacer(modifier = Modifier.width(30.dp))
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color.Gray)
                            .width(130.dp)
                            .height(130.dp)
                            .clickable(onClick = OpenImageListAction(this@MainActivity))
                    ) {
                        Column(modifier = Modifier.align(Alignment.Center).padding(10.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(modifier = Modifier.size(50.dp),
                                painter = painterResource(R.drawable.image), contentDescription = "")
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(text = "给图片加水印", fontSize = 16.sp, color = Color.White)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the finished file: its path with a copy button, then a play button for a video or a
     * reduced preview for an image, share buttons, and a return to the home screen. The video or
     * image choice comes from selectedFilePath's extension, not from the output path.
     */
    @ExperimentalFoundationApi
    @Composable
    fun ResultScreen() {
        Box(modifier = Modifier.fillMaxWidth().fillMaxHeight().fillMaxSize()) {
            Column(modifier = Modifier.fillMaxWidth().fillMaxHeight().fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                if (!isImageFile(selectedFilePath)) {
                    Text("加了水印的视频已制作完成",
                        color = Color.Gray, fontSize = 20.sp)
                } else {
                    Text("加了水印的图片已制作完成",
                        color = Color.Gray, fontSize = 20.sp)
                }
                Spacer(modifier = Modifier.height(10.dp))
                Text("文件路径：",
                    color = Color.Gray, fontSize = 16.sp)
                Spacer(modifier = Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {
                    LazyRow(modifier = Modifier
                        .background(Color.Gray)
                        .width(200.dp)) {
                        // The path label is drawn inside a 200 dp LazyRow, so a long path can be
                        // scrolled sideways.
                        item { with(DrawLabelItem(this@MainActivity)) { drawLabel() } }
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Box(modifier = Modifier
                        .height(30.dp)
                        .width(40.dp)
                        .clip(RoundedCornerShape(20))
                        .background(Color.Gray)
                        .clickable {
                            // Copies outputMediaPath as plain text, then shows a notice that the
                            // back key or an outside tap cannot close; DismissAfterDelay, launched
                            // on the main thread, closes it.
                            myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText("outputMediaPath", outputMediaPath)
                            myClipboard.setPrimaryClip(clipData)
                            val dialog = NotifyDialogFragment()
                            val dialogBundle = Bundle()
                            dialogBundle.putString("title", "文件路径\n已复制到剪贴板")
                            dialog.isCancelable = false
                            dialog.arguments = dialogBundle
                            dialog.show(supportFragmentManager, "path pasted")
                            GlobalScope.launch(Dispatchers.Main) {
                                DismissAfterDelay(dialog).dismissAfterDelay()
                            }
                        }) {
                        Text(text = "复制", color = Color.White,
                            modifier = Modifier.align(Alignment.Center))
                    }
                }
                Spacer(modifier = Modifier.height(30.dp))
                if (!isImageFile(selectedFilePath)) {
                    Box(modifier = Modifier
                        .height(40.dp)
                        .width(140.dp)
                        .clip(RoundedCornerShape(20))
                        .background(Color.Gray)
                        .clickable {
                            // The video player dialog receives the output path under "videoPath".
                            val dialog = VideoPlayerDialog()
                            val dialogBundle = Bundle()
                            dialogBundle.putString("videoPath", outputMediaPath)
                            dialog.arguments = dialogBundle
                            dialog.show(supportFragmentManager, "video player")
                        }) {
                        Row(modifier = Modifier.padding(10.dp).align(Alignment.Center),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Image(painter = painterResource(R.drawable.play), contentDescription = "",
                                modifier = Modifier.size(30.dp))
                            Spacer(modifier = Modifier.width(5.dp))
                            Text("播放视频", color = Color.White)
                        }
                    }
                } else {
                    // The result image is decoded at full size on each composition; a path that
                    // cannot be decoded gives null here, and no image is shown.
                    val bitmap = BitmapFactory.decodeFile(outputMediaPath)
                    // The preview is two thirds of the editor's size. Example: 1080x810 px gives
                    // 720x540 px (1080 x 0.667 = 720.36 and 810 x 0.667 = 540.27, rounded),
                    // converted to dp by pxToDp.
                    if (bitmap != null) Image(bitmap = bitmap.asImageBitmap(), contentDescription = "",
                        modifier = Modifier
                            .width(pxToDp((imageWidth * 0.667).roundToInt()).dp)
                            .height(pxToDp((imageHeight * 0.667).roundToInt()).dp))
                }
                Spacer(modifier = Modifier.height(15.dp))
                Column(verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(modifier = Modifier
                        .height(40.dp)
                        .width(140.dp)
                        .clip(RoundedCornerShape(20))
                        .background(Color.Gray)
                        .clickable {
                            // canonicalFile resolves the path before it becomes a file URI, and
                            // the share is sent with the wildcard MIME type.
                            val uri = Uri.fromFile(File(outputMediaPath).canonicalFile)
                            FileOpener.INSTANCE.shareToWeChat(uri, this@MainActivity, "*/*")
                        }) {
                        Row(modifier = Modifier.padding(10.dp).align(Alignment.Center),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Image(painter = painterResource(R.drawable.wechat), contentDescription = "",
                                modifier = Modifier.size(30.dp))
                            Spacer(modifier = Modifier.width(5.dp))
                            Text("发送到微信", color = Color.White)
                        }
                    }
                    if (!isImageFile(selectedFilePath)) {
                        Spacer(modifier = Modifier.height(15.dp))
                        Box(modifier = Modifier
                            .height(40.dp)
                            .width(140.dp)
                            .clip(RoundedCornerShape(20))
                            .background(Color.Gray)
                            .clickable {
                                // Album and private file are the same output file and isCopied is
                                // false, so shareSingleVideo sends the output's absolute path
                                // unchanged.
                                val albumFiles = AlbumFiles(File(outputMediaPath), File(outputMediaPath), false)
                                shareSingleVideo(albumFiles)
                            }) {
                            Row(modifier = Modifier.padding(10.dp).align(Alignment.Center),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically) {
                                Image(painter = painterResource(R.drawable.kuaishou), contentDescription = "",
                                    modifier = Modifier.size(30.dp))
                                Spacer(modifier = Modifier.width(5.dp))
                                Text("发送到快手", color = Color.White)
                            }
                        }
                    } else {
                        Spacer(modifier = Modifier.height(15.dp))
                        Box(modifier = Modifier
                            .height(40.dp)
                            .width(140.dp)
                            .clip(RoundedCornerShape(20))
                            .background(Color.Gray)
                            .clickable {
                                // Same as the video branch, but through shareSinglePicture.
                                val albumFiles = AlbumFiles(File(outputMediaPath), File(outputMediaPath), false)
                                shareSinglePicture(albumFiles)
                            }) {
                            Row(modifier = Modifier.padding(10.dp).align(Alignment.Center),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically) {
                                Image(painter = painterResource(R.drawable.kuaishou), contentDescription = "",
                                    modifier = Modifier.size(30.dp))
                                Spacer(modifier = Modifier.width(5.dp))
                                Text("发送到快手", color = Color.White)
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(15.dp))
                Box(modifier = Modifier
                    .height(40.dp)
                    .width(140.dp)
                    .clip(RoundedCornerShape(20))
                    .background(Color.Gray)
                    .clickable {
                        // ResetAndShowContent receives the activity and becomes the whole screen.
                        setContent { ResetAndShowContent(this@MainActivity) }
                    }) {
                    Row(modifier = Modifier.padding(10.dp).align(Alignment.Center),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically) {
                        Image(painter = painterResource(R.drawable.exit), contentDescription = "",
                            modifier = Modifier.size(30.dp))
                        Spacer(modifier = Modifier.width(5.dp))
                        Text("返回首页", color = Color.White)
                    }
                }
            }
        }
    }

    /**
     * Lists images from the public folders in a filterable grid. Each composition of this content
     * clears selectedFiles and walks the roots again, so the list follows files added or removed
     * since the last pass.
     */
    @ExperimentalFoundationApi
    @Composable
    fun ImagePickerScreen() {
        Surface(color = Color.DarkGray) {
            val focusManager = LocalFocusManager.current
            selectedFiles.clear()
            // listFiles returns null for a missing or unreadable folder, which skips that root.
            // walkTopDown visits the root and every nested entry; the extension test is
            // lower-cased, so "IMG_1.JPG" matches and "a.webp" does not.
            if (pictureFilePath.listFiles() != null) {
                for (file in pictureFilePath.walkTopDown()) {
                    if ((file.extension.lowercase() == "jpg") or (file.extension.lowercase() == "jpeg")
                        or (file.extension.lowercase() == "png") or (file.extension.lowercase() == "gif")) {
                        selectedFiles.add(file)
                    }
                }
            }
            if (DCIMFilePath.listFiles() != null) {
                for (file in DCIMFilePath.walkTopDown()) {
                    if ((file.extension.lowercase() == "jpg") or (file.extension.lowercase() == "jpeg")
                        or (file.extension.lowercase() == "png") or (file.extension.lowercase() == "gif")) {
                        selectedFiles.add(file)
                    }
                }
            }
            if (moviesFilePath.listFiles() != null) {
                for (file in moviesFilePath.walkTopDown()) {
                    if ((file.extension.lowercase() == "jpg") or (file.extension.lowercase() == "jpeg")
                        or (file.extension.lowercase() == "png") or (file.extension.lowercase() == "gif")) {
                        selectedFiles.add(file)
                    }
                }
            }
            // The literal DCIM path is walked only when it is not the DCIM folder above.
            if (File(dcimPath).canonicalFile != DCIMFilePath.canonicalFile && File(dcimPath).listFiles() != null) {
                for (file in File(dcimPath).walkTopDown()) {
                    if ((file.extension.lowercase() == "jpg") or (file.extension.lowercase() == "jpeg")
                        or (file.extension.lowercase() == "png") or (file.extension.lowercase() == "gif")) {
                        selectedFiles.add(file)
                    }
                }
            }
            Column(modifier = Modifier.fillMaxWidth().fillMaxHeight().fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally) {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF686868))) {
                    Image(modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 15.dp)
                        .size(20.dp)
                        .align(Alignment.TopStart)
                        .clickable(onClick = ClearFocusAndSetContent(focusManager, this@MainActivity)),
                        painter = painterResource(R.drawable.back), contentDescription = "")
                    Text("请选择要插入的图片", modifier = Modifier.align(Alignment.Center),
                        color = Color.LightGray, fontSize = 16.sp)
                }
                Spacer(modifier = Modifier.height(15.dp))
                // rememberSaveable keeps the filter text across configuration changes such as
                // rotation.
                var fileNameFilter by rememberSaveable { mutableStateOf("") }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("按文件名筛选", color = Color.LightGray)
                    Spacer(modifier = Modifier.width(10.dp))
                    Image(painter = painterResource(R.drawable.search), contentDescription = "",
                        modifier = Modifier.size(20.dp))
                    Spacer(modifier = Modifier.width(10.dp))
                    // The decoration box draws only the inner field, so there is no border or
                    // placeholder.
                    BasicTextField(
                        value = fileNameFilter,
                        onValueChange = { fileNameFilter = it },
                        modifier = Modifier
                            .width(150.dp)
                            .height(30.dp)
                            .onFocusChanged { }
                            .onFocusEvent { },
                        textStyle = TextStyle(color = Color.Gray),
                        decorationBox = { innerTextField -> innerTextField() }
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Adaptive cells fit as many columns of at least 90 dp as the width allows. The
                // filter is a case-sensitive substring match on the file name, and an empty filter
                // keeps every file.
                LazyVerticalGrid(cells = GridCells.Adaptive(90.dp)) {
                    // FileItemDrawer is given the focus manager, the activity and the file twice.
                    items(selectedFiles.filter { it.name.contains(fileNameFilter) }) { file ->
                        with(FileItemDrawer(focusManager, file, this@MainActivity, file)) { drawFileItem() }
                    }
                }
            }
        }
    }

    /**
     * Order matters: the preference store must exist before the first-run check, temporary files
     * are cleared before editing starts, and the SDK client is built before any share button can
     * be pressed.
     */
    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tinyDB = PrefStore(applicationContext)

        // 隐私协议的记录和提示
        val isFirstRun = tinyDB.getString("isFirstRun")
        // Any stored value other than "false", including the empty value of a first launch, shows
        // the privacy dialog; the flag is then saved as "false", so later launches skip it.
        if (isFirstRun != "false") {
            privacyDialog.show(supportFragmentManager, "agreement")
        }
        tinyDB.saveString("isFirstRun", "false")

        // Keeps the display on while this activity is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        deleteWatermarkTempFiles()

        initKwaiApi()

        // 从 intent 中读取已选择的媒体文件
        if (intent.extras?.get("selectedMediaFilePath") != null) {
            // Checked before "selectedImageFilePath", so the media extra wins when both are
            // present; with neither extra the home screen is shown. The extra is turned into text
            // with toString.
            selectedFilePath = intent.extras?.get("selectedMediaFilePath").toString()
            setContent { WatermarkEditorScreen(selectedFilePath, watermarkList) }
        } else if (intent.extras?.get("selectedImageFilePath") != null) {
            // An image watermark starts with the image path, empty text and a text colour of 0.
            val item = WatermarkItem(intent.extras?.get("selectedImageFilePath").toString(), "", 0L)
            // The image item is shown and added before the editor is composed, so it appears on
            // the first draw.
            item.show()
            watermarkList.add(item)
            setContent { WatermarkEditorScreen(selectedFilePath, watermarkList) }
        } else {
            setContent { HomeScreen() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The video pauses before the activity pauses, and onResume restarts it.
     */
    override fun onPause() {
        if(::videoView.isInitialized) {
            videoView.pause()
        }
        super.onPause()
    }

    /**
     * Routes on the code that requestStoragePermission set; any other code does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Only the first result, the read permission, is checked; an empty array from a
                // cancelled request counts as a denial.
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    val dialogBundle = Bundle()
                    dialogBundle.putString("title", "正在打开视频列表 ...")
                    messageDialog.arguments = dialogBundle
                    messageDialog.show(supportFragmentManager, "fetching video list")
                    // executePendingTransactions adds the dialog at once, so it is on screen
                    // before the selection activity starts.
                    supportFragmentManager.executePendingTransactions()
                    startActivity(Intent(applicationContext, SelectVideoFileActivity::class.java))
                } else {
                    // A fresh notice for each denial, closed by DismissAfterDelay on the main
                    // thread.
                    val dialog = NotifyDialogFragment()
                    val dialogBundle = Bundle()
                    dialogBundle.putString("title", "温馨提示")
                    dialogBundle.putString("text", "请您赋予必要的权限，应用才能正常工作")
                    dialog.arguments = dialogBundle
                    dialog.show(supportFragmentManager, "need permission")
                    GlobalScope.launch(Dispatchers.Main) {
                        DismissAfterDelay(dialog).dismissAfterDelay()
                    }
                }
            }
            2 -> {
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    val dialogBundle = Bundle()
                    dialogBundle.putString("title", "正在打开图片列表 ...")
                    messageDialog.arguments = dialogBundle
                    // Only this branch makes the shared dialog non-cancelable, and the shared
                    // instance keeps that setting for any later show.
                    messageDialog.isCancelable = false
                    messageDialog.show(supportFragmentManager, "fetching image list")
                    supportFragmentManager.executePendingTransactions()
                    startActivity(Intent(applicationContext, SelectImageFileActivity::class.java))
                } else {
                    // Same auto-closing denial notice as the video branch.
                    val dialog = NotifyDialogFragment()
                    val dialogBundle = Bundle()
                    dialogBundle.putString("title", "温馨提示")
                    dialogBundle.putString("text", "请您赋予必要的权限，应用才能正常工作")
                    dialog.arguments = dialogBundle
                    dialog.show(supportFragmentManager, "need permission")
                    GlobalScope.launch(Dispatchers.Main) {
                        DismissAfterDelay(dialog).dismissAfterDelay()
                    }
                }
            }
        }
    }

    /**
     * Restarts the video paused in onPause, before calling super.
     */
    override fun onResume() {
        if(::videoView.isInitialized) {
            videoView.start()
        }
        super.onResume()
    }
}
