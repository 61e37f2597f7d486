package com.evlevel.watermarkfree

import android.app.Application
import android.content.Context

// The application class: keeps the application context for the classes that have no activity.
class application : Application() {
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        private lateinit var context: Context

        /**
         * Throws if called before onCreate has run, because context is lateinit.
         */
        fun getContext(): Context = context
    }
}
