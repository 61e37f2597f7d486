/*
 * Clears all of the activity's selected paths and file lists, then draws the home screen.
 */
package com.evlevel.watermarkfree

import androidx.compose.runtime.Composable

@Composable
fun ResetAndShowContent(activity: MainActivity) {
    // This reset runs again on every recomposition, not only the first time.
    activity.selectedFilePath = ""
    activity.outputMediaPath = ""
    activity.watermarkList.clear()
    activity.selectedFiles.clear()
    activity.dcimFiles.clear()
    activity.watermarkFiles.clear()
    activity.pictureFiles.clear()
    activity.HomeScreen()
}
