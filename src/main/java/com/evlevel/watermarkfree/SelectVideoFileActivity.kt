/*
 * Lists the video files found on shared storage and lets the user pick one to send to
 * MainActivity. Each time selectVideoFileContent composes, it walks the public Pictures, DCIM and
 * Movies directories and a fixed DCIM path into videoList. It keeps files ending in mp4, mpg or
 * avi that are larger than 10000 bytes. The filter text then narrows videoList into selectedList,
 * which draws one clickable row per file. A click reads the video's size with
 * MediaMetadataRetriever and either starts MainActivity with the path or shows a notice; the
 * composition and the click handlers share the retriever field, and each creates a fresh instance
 * before using it.
 */
package com.evlevel.watermarkfree

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.notify.NotifyDialogFragment
import java.io.File

/**
 * Holds no state across launches; the scanned lists live only as long as this activity instance.
 */
class SelectVideoFileActivity : AppCompatActivity() {

    /**
     * Assigned during composition and again in every row click, so it must not be read before the
     * first composition. Each instance is released by whichever code created it.
     */
    lateinit var retriever: MediaMetadataRetriever

    /**
     * These three paths are resolved once, when the activity object is built. listFiles() on them
     * returns null when the directory is missing or unreadable, and the scan checks for that.
     */
    private val pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    private val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    private val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)

    /**
     * Compared to dcimDir by canonical path before it is walked, because the two can resolve to
     * the same storage.
     */
    private val sdcardPath = "/sdcard/DCIM"

    /**
     * Every composition of selectVideoFileContent rescans the directories into this list, built
     * anew each time, such as on typing in the filter.
     */
    val videoList = ArrayList<File>()
    /**
     * Either the same object as videoList, when the filter is empty and there are at most one
     * file, or a newly built list.
     */
    var selectedList = ArrayList<File>()

    /**
     * Rebuilds the whole file list on every composition, then draws the header, the filter field
     * and the rows. Any change to the filter text rescans the disk, because the text is state read
     * here.
     */
    @ExperimentalFoundationApi
    @Composable
    fun selectVideoFileContent(){
        Log.e("SelectVideoFileContent","entered")
        // rememberSaveable keeps the filter text across recompositions and configuration changes;
        // typing writes it and so triggers recomposition.
        var videoSearch by rememberSaveable { mutableStateOf("") }
        // Cleared first so that repeated compositions do not pile up duplicate entries.
        videoList.clear()

        // obtain type : Video only and determine the supported file format
        Log.e("pictureFilePath", pictureDir.toString())
        Log.e("DCIMFilePath", dcimDir.toString())

        // walkTopDown visits the root and every descendant, so files in nested folders are found
        // too.
        if (pictureDir.listFiles() != null) {
            Log.e("listFiles","not null")
            for (file in pictureDir.walkTopDown()){
                    // Lowercasing makes "Clip.MP4" match. The size check then drops small files:
                    // at 5000 bytes the file is skipped, at 20000 it is listed.
                    if ((file.extension.lowercase() == "mp4") or (file.extension.lowercase() == "mpg") or (file.extension.lowercase() == "avi")) {
                        Log.e("walkTopDown", "entered")
                        if (file.length() > 10000) {
                            Log.e("supported file found", file.toString())
                            videoList.add(file)
                        }
                    }
            }
        } else {
            Log.e("picture listFiles","null")
        }

        // Same extension and size rules as for Pictures.
        if (dcimDir.listFiles() != null) {
            for (file in dcimDir.walkTopDown()){
                if ((file.extension.lowercase() == "mp4") or (file.extension.lowercase() == "mpg") or (file.extension.lowercase() == "avi")) {
                    if (file.length() > 10000) {
                        Log.e("supported file found", file.toString())
                        videoList.add(file)
                    }
                }
            }
        }
        else {
            Log.e("dcim listFiles","null")
        }

        // Same rules again for Movies; files are appended in walk order after the DCIM ones.
        if (moviesDir.listFiles() != null) {
            for (file in moviesDir.walkTopDown()){
                if ((file.extension.lowercase() == "mp4") or (file.extension.lowercase() == "mpg") or (file.extension.lowercase() == "avi")) {
                    if (file.length() > 10000) {
                        Log.e("supported file found", file.toString())
                        videoList.add(file)
                    }
                }
            }
        } else {
            Log.e("movies listFiles","null")
        }

        // This path and dcimDir can name the same directory; it is walked only when it is another
        // directory, so no file is listed twice.
        if (File(sdcardPath).canonicalFile != dcimDir.canonicalFile && File(sdcardPath).listFiles() != null) {
            for (file in File(sdcardPath).walkTopDown()){
                if ((file.extension.lowercase() == "mp4") or (file.extension.lowercase() == "mpg") or (file.extension.lowercase() == "avi")) {
                    if (file.length() > 10000) {
                        Log.e("supported file found", file.toString())
                        videoList.add(file)
                    }
                }
            }
        } else {
            Log.e("sdcard listFiles","null")
        }

        Surface(color = Color.DarkGray){
            Log.e("SelectVideoFileContent","Surface entered")
            // Captured here so that the back icon's click can drop keyboard focus from the filter
            // field.
            val focusManager = LocalFocusManager.current
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A new retriever for this composition. It is released at the end of this Column
                // and never given a data source here.
                retriever = MediaMetadataRetriever()

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = Color(0xFF686868)),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.back),
                        contentDescription = "",
                        modifier = Modifier.run {
                            // Clears focus, then starts MainActivity with no extra. This activity
                            // is not finished here.
                            padding(horizontal = 10.dp, vertical = 15.dp).size(20.dp).align(Alignment.TopStart).clickable {
                                focusManager.clearFocus()
                                startActivity(Intent(applicationContext, MainActivity::class.java))
                            }
                        }
                    )

                    Text(text = "请选择要加水印的视频", modifier = Modifier.align(Alignment.Center), color = Color.LightGray, fontSize = 16.sp)
                }

                Spacer(modifier = Modifier.height(15.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "按文件名筛选", color = Color.LightGray)

                    Spacer(modifier = Modifier.width(10.dp))

                    Image(
                        painter = painterResource(id = R.drawable.search),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp)
                    )

                    Spacer(modifier = Modifier.width(10.dp))

                    // The decoration box draws only the bare text, with no border or placeholder.
                    BasicTextField(
                        value = videoSearch,
                        onValueChange = { videoSearch = it },
                        textStyle = TextStyle(color = Color.Gray),
                        modifier = Modifier
                            .run {
                                // Both focus callbacks are empty and have no effect.
                                width(150.dp).height(30.dp).
                                onFocusChanged {  }.
                                onFocusEvent {  }
                        },
                        decorationBox = { innerTextField -> innerTextField() }
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // An empty filter shows every scanned file; selectedList then aliases
                    // videoList itself.
                    if (videoSearch.isEmpty()) {
                        selectedList = videoList

                    } else {
                        var localList = ArrayList<File>()
                        for (file in videoList) {
                            // The match ignores case and runs on the full path, not just the name.
                            // So "dcim" matches every file under a DCIM folder, and "mp4" matches
                            // every mp4 file.
                            if (file.path.contains(videoSearch, true)) {
                                localList.add(file)
                            }
                        }
                        selectedList = localList
                    }

                    // With more than one file, selectedList is replaced by a fresh copy, so it no
                    // longer shares videoList's object. With zero or one file, it may still alias
                    // it.
                    val selectedListSize = selectedList.size
                    if (selectedListSize > 1) {
                        selectedList = ArrayList(
                            selectedList.toList()
                        )
                    }

                    // Rows follow discovery order: Pictures, DCIM, Movies, then the fixed path.
                    for (selectedFile in selectedList) {
                        Row (modifier = Modifier.padding(10.dp).clickable {
                            // A new instance is needed because the one made during composition has
                            // already been released.
                            retriever = MediaMetadataRetriever()

                            Log.e("file path", selectedFile.path)
                            retriever.setDataSource(selectedFile.path)

                            val videoWidth: Int
                            val videoHeight: Int

                            // A rotated video reports its width and height swapped
                            val metaRotation: Int? =
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.let { Integer.valueOf(it) }
                            // A null or missing rotation takes the plain branch. Example: a clip
                            // stored as 1920x1080 with rotation 90 gives width 1080 and height
                            // 1920.
                            if (metaRotation == 90 || metaRotation == 270) {
                                videoWidth =
                                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                                videoHeight =
                                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                            } else {
                                videoWidth =
                                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                                videoHeight =
                                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                            }
                            // Released as soon as the three values are read, before any
                            // navigation.
                            retriever.release()

                            // Both displayed sides must be at most 1920. For example, 1920x1080
                            // and 1080x1920 pass, while 2560x1440 fails on its width.
                            if ((videoWidth <= 1920) and (videoHeight <= 1920)) {
                                startActivity(
                                    Intent(
                                        applicationContext, MainActivity::class.java
                                    ).also {
                                        // The absolute path travels as a string extra under this
                                        // key; whatever reads it must use the same key.
                                        it.putExtra("selectedMediaFilePath", selectedFile.toString())
                                    },
                                )
                            } else {
                                // The notice's title and body go to the fragment as arguments
                                // under the keys "title" and "text". The body says videos above
                                // 1080P are not supported.
                                val dialogBundle = Bundle()
                                dialogBundle.putString("title", "温馨提示")
                                dialogBundle.putString("text", "抱歉，暂不支持1080P以上\n清晰度的视频")

                                val notifyDialogFragment = NotifyDialogFragment()
                                notifyDialogFragment.arguments = dialogBundle
                                // The tag names this fragment in the support fragment manager.
                                notifyDialogFragment.show(
                                    supportFragmentManager,
                                    "above 1080p not supported"
                                )

                                // The notice closes itself after 3 seconds. It runs from GlobalScope
                                // on the main thread, not tied to this activity's lifecycle, so it
                                // also closes after the activity's state is saved.
                                GlobalScope.launch(Dispatchers.Main) {
                                    delay(3000)
                                    notifyDialogFragment.dismissAllowingStateLoss()
                                }
                            }
                        }){
                            // Hosts a classic ImageView that is 300 by 300 pixels, since
                            // LayoutParams takes pixels, not dp. Glide decodes a still from the
                            // local video file into it. The factory loads once when the view is
                            // created, and update reloads on each recomposition.
                            AndroidView(
                                factory = {
                                    ImageView(applicationContext).apply {
                                        layoutParams = ViewGroup.LayoutParams(300,300)

                                        Glide
                                            .with(applicationContext)
                                            .load("file://$selectedFile")
                                            .into(this)
                                    }
                                },
                                update = { imageView ->
                                    imageView.layoutParams = ViewGroup.LayoutParams(300,300)
                                    Glide
                                        .with(applicationContext)
                                        .load("file://$selectedFile")
                                        .into(imageView)
                                }
                            )

                            // Separates the thumbnail from the name and size column.
                            Spacer(modifier = Modifier.width(5.dp))

                            Column (modifier = Modifier.align(Alignment.CenterVertically), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
                                // Shows only the file name, the part after the last slash.
                                Text(text = selectedFile.toString().substringAfterLast("/"), color = Color.Gray)

                                Spacer(modifier = Modifier.height(5.dp))

                                // Size uses 1000000 bytes per MB and two decimals, so 15728640
                                // bytes shows "15.73MB". String.format uses the default locale, so
                                // the decimal mark may be a comma.
                                Text(text = "大小: " + String.format("%.2f", selectedFile.length().toFloat() / 1000000)+"MB", color = Color.Gray)
                            }
                        }
                    }
                }

                // This runs during composition, after the list is laid out, not after a click. It
                // releases the retriever created above; click handlers release their own.
                retriever.release()
            }
        }
    }

    // Back presses are ignored on this screen
    override fun onBackPressed() {
    }

    /**
     * setContent composes selectVideoFileContent, so the first disk scan happens during the first
     * composition, not in onCreate itself.
     */
    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged at error level, like the other trace logs in this class.
        Log.e("SelectVideoFileAct", "onCreate called")

        setContent{
            selectVideoFileContent()
        }
    }
}
