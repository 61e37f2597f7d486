package com.evlevel.watermarkfree

import android.content.Intent
import android.os.Environment
import app.notify.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    lateinit var photo: File

    @Before
    fun media() {
        PrefStore(RuntimeEnvironment.getApplication()).saveString("isFirstRun", "false")
        photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.jpg")
        photo.parentFile!!.mkdirs()
        File("/tmp/media/photo.jpg").copyTo(photo, true)
        File("/tmp/media/logo.png").copyTo(File(photo.parentFile, "logo.png"), true)
    }

    @Test
    fun explore() {
        val activity = Ui.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("selectedMediaFilePath", photo.path))
        println("texts " + Ui.texts() + " desc " + Ui.descriptions())
        println("size ${activity.imageWidth}x${activity.imageHeight} scale ${activity.scaleY} out ${activity.outputMediaPath}")
        Ui.click("插入图片")
        Ui.idle(1000); println("picker texts " + Ui.texts() + " files " + activity.selectedFiles)
        Ui.click("logo.png")
        println("after pick " + Ui.texts() + " items " + activity.watermarkList.size)
        Ui.click("关闭")
        val item = activity.watermarkList[0]
        println("item size ${item.size} offset ${item.offset}")
        Ui.drag(item.path, 60f, 40f)
        println("after drag offset ${item.offset} x ${item.x} y ${item.y} pos ${item.position}")
        Ui.drag("调整大小", 0f, 70f)
        println("after resize scale ${item.scale} size ${item.size}")
        Ui.drag("透明度", 0f, 50f)
        println("after fade ${item.transparency}")
        Ui.drag(item.path, -100f, -100f)
        println("after drag2 offset ${item.offset} x ${item.x} y ${item.y} pos ${item.position}")
        Ui.drag(item.path, 50f, 50f)
        println("after drag3 offset ${item.offset} x ${item.x} y ${item.y} pos ${item.position}")
        Ui.screenshot(File("/tmp/editor1.png"))
        Ui.click("插入文字")
        Ui.type("Hello")
        Ui.click("确定")
        println("after text " + Ui.texts() + " items " + activity.watermarkList.map { it.text + ":" + it.path + ":" + it.size })
        Ui.click("关闭")
        Ui.click("修改文字")
        println("edit dialog " + Ui.texts())
        Ui.type("World")
        Ui.click("确定")
        println("after edit " + activity.watermarkList.map { it.text + ":" + it.path + ":" + it.size + ":" + it.textColor })
        Ui.click("生成")
        println("generating " + Ui.texts())
        for (i in 0 until 100) { if (Ui.texts().contains("加了水印的图片已制作完成")) break; Thread.sleep(200); Ui.idle(100) }
        println("result " + Ui.texts() + " exists " + File(activity.outputMediaPath).length())
        Ui.screenshot(File("/tmp/result.png"))
        Ui.screenshot(File("/tmp/editor.png"))
    }
}
