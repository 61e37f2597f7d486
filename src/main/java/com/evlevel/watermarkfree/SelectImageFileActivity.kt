/*
 * Shows a grid of image files from the device's shared Pictures, DCIM and Movies folders, plus a
 * literal /sdcard/DCIM path, and passes the chosen file's path to MainActivity. On every
 * composition, Content clears mediaFiles and refills it by walking each readable folder for jpg,
 * jpeg, png and gif names. A text field holds a filter string that narrows this list by path into
 * filteredFiles, which is then sorted and laid out as thumbnails. Tapping a tile starts
 * MainActivity with the path in the selectedMediaFilePath extra, while the back icon starts it
 * with no extra. The MediaMetadataRetriever field is released when the activity is destroyed.
 */
package com.evlevel.watermarkfree

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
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
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
import java.io.File
import java.util.ArrayList

/**
 * The file lists are plain fields rather than Compose state, so changing them does not by itself
 * cause recomposition; only the filter text held in rememberSaveable does.
 */
class SelectImageFileActivity : AppCompatActivity() {

    /**
     * These folders are resolved once, when the activity object is built; listFiles and walk are
     * only called on them later, at composition time.
     */
    val picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    val dcimFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    val moviesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
    val dcimPath: String = "/sdcard/DCIM"

    /**
     * Content refills this from scratch on each composition, and it is the unfiltered source that
     * filteredFiles is built from.
     */
    val mediaFiles = ArrayList<File>()
    val otherFiles = ArrayList<File>()
    val extraFiles = ArrayList<File>()
    /**
     * This ends up either as mediaFiles itself (empty filter with at most one file) or as a newly
     * built list; it is a var because the grid build reassigns it.
     */
    var filteredFiles = ArrayList<File>()
    val mediaMetadataRetriever = MediaMetadataRetriever()

    @ExperimentalFoundationApi
    @Composable
    fun Content(){
        Surface(color = Color.DarkGray) {
            val focusManager = LocalFocusManager.current
            // Each folder is scanned only when it can be listed (it exists and can be read).
            // The scans run in the composable body, so mediaFiles is built anew on each
            // recomposition, such as one per keystroke in the filter field.
            mediaFiles.clear()
            if (picturesFolder.listFiles() != null){
                // walk visits the folder and every nested folder top-down, so images in subfolders
                // such as a camera folder are included too.
                picturesFolder.walk().forEach {
                    // extension is the text after the last dot of the name, so photo.JPG gives jpg
                    // after lowercasing, and a name with no dot gives an empty string and is
                    // skipped.
                    val extension = it.extension.lowercase()
                    if (extension == "jpg" || extension == "jpeg" || extension == "png" || extension == "gif"){
                        mediaFiles.add(it)
                    }
                }
            }
                if (dcimFolder.listFiles() != null){
                    dcimFolder.walk().forEach {
                        val extension = it.extension.lowercase()
                        if (extension == "jpg" || extension == "jpeg" || extension == "png" || extension == "gif"){
                            mediaFiles.add(it)
                        }
                    }
                }
                if (moviesFolder.listFiles() != null){
                    moviesFolder.walk().forEach {
                        val extension = it.extension.lowercase()
                        if (extension == "jpg" || extension == "jpeg" || extension == "png" || extension == "gif"){
                            mediaFiles.add(it)
                        }
                    }
                }
                // This literal path can point at the same place as dcimFolder; it is walked only
                // when it is another folder, so no DCIM image is listed twice.
                if (File(dcimPath).canonicalFile != dcimFolder.canonicalFile && File(dcimPath).listFiles() != null){
                    File(dcimPath).walk().forEach {
                        val extension = it.extension.lowercase()
                        if (extension == "jpg" || extension == "jpeg" || extension == "png" || extension == "gif"){
                            mediaFiles.add(it)
                        }
                    }
                }
                Column(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight().fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(modifier = Modifier.fillMaxWidth().background(Color(0xFF686868))){
                        Image(
                            modifier = Modifier
                                .padding(horizontal = 10.dp, vertical = 15.dp)
                                .size(20.dp)
                                .align(Alignment.TopStart)
                                .clickable {
                                    focusManager.clearFocus()
                                    // Unlike a tile tap, this opens MainActivity without a
                                    // selectedMediaFilePath extra; finish is not called here, so
                                    // this activity stays beneath it.
                                    startActivity(Intent(applicationContext, MainActivity::class.java))
                                },
                            painter = painterResource(R.drawable.back),
                            contentDescription = ""
                        )
                        Text(
                            modifier = Modifier.align(Alignment.Center),
                            text = "请选择要加水印的图片",
                            color = Color.LightGray,
                            fontSize = 16.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    // The filter text starts empty, meaning no filtering, and being saveable it
                    // survives recomposition and configuration changes such as rotation.
                    var filterFileNameState by rememberSaveable { mutableStateOf("") }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "按文件名过滤",
                            color = Color.LightGray
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Image(
                            modifier = Modifier.size(20.dp),
                            painter = painterResource(R.drawable.search),
                            contentDescription = ""
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        // Each edit writes the new text into filterFileNameState, which recomposes
                        // Content, so the folders are rescanned and the grid is rebuilt with the
                        // new filter.
                        BasicTextField(
                            value = filterFileNameState,
                            onValueChange = { filterFileNameState = it },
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
                    // Adaptive cells fit as many columns of at least 90dp as the available width
                    // allows.
                    LazyVerticalGrid(cells = GridCells.Adaptive(minSize = 90.dp)){
                        // The match is a case-insensitive substring test on the full path, so
                        // folder names match too: typing dcim keeps
                        // /storage/emulated/0/DCIM/Camera/a.jpg. An empty filter reuses mediaFiles
                        // itself instead of copying it.
                        filteredFiles = if (filterFileNameState.isEmpty()) mediaFiles else ArrayList<File>().apply {
                            mediaFiles.forEach {
                                if (it.path.contains(filterFileNameState, true)) add(it)
                            }
                        }
                        // Lists of zero or one file are left as they are; longer lists are rebuilt
                        // from what sorted returns, so filteredFiles is a fresh ArrayList after
                        // every grid build.
                        if (filteredFiles.size > 1) filteredFiles = ArrayList(filteredFiles.sorted())
                        // File ordering compares pathnames, so tiles appear grouped by folder in
                        // path order, and each file becomes exactly one grid item.
                        filteredFiles.forEach{ file ->
                            item {
                                Column(
                                    modifier = Modifier
                                        .padding(10.dp)
                                        .clickable {
                                            focusManager.clearFocus()
                                            // The extra carries the file's path string under the
                                            // selectedMediaFilePath key; finish is not called, so
                                            // this activity stays on the back stack.
                                            Intent(applicationContext, MainActivity::class.java)
                                                .apply { putExtra("selectedMediaFilePath", file.toString()) }
                                                .also { startActivity(it) }
                                        },
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    AndroidView(
                                        factory = {
                                            ImageView(applicationContext).apply {
                                                // LayoutParams sizes are in pixels, so each
                                                // thumbnail view is 300 by 300 px whatever the
                                                // screen density.
                                                layoutParams = ViewGroup.LayoutParams(300, 300)
                                                Glide.with(applicationContext).load("file://" + file).into(this)
                                            }
                                        },
                                        update = {
                                            Glide.with(applicationContext).load("file://" + file).into(it)
                                        }
                                    )
                                    // Only the part after the last slash is shown, so
                                    // /sdcard/DCIM/a.jpg is labelled a.jpg.
                                    Text(
                                        text = file.toString().substringAfterLast("/"),
                                        color = Color.Gray
                                    )
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * The opt-in annotation is needed because Content, which uses LazyVerticalGrid, is marked
     * ExperimentalFoundationApi.
     */
    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent{
            Content()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This frees the retriever's native resources, so it must not be used after this call.
        mediaMetadataRetriever.release()
    }
}
