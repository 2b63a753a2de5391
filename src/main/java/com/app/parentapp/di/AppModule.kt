/*
 * Hilt module in the singleton component that supplies app-wide helpers: a private
 * SharedPreferences file, a Gson-backed JsonParser and a SharedPrefsHelper built from the
 * application context.
 */
package com.app.parentapp.di

import android.content.Context
import android.content.SharedPreferences

import com.app.parentapp.util.SharedPrefsHelper
import com.app.parentapp.util.SharedPrefsHelperImpl
import com.google.gson.Gson
import com.sollario.livesdk.util.GsonParser
import com.sollario.livesdk.util.JsonParser
import com.sollario.livesdk.util.shared.SharedPrefsConstants

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Not scoped, so getSharedPreferences is called again for each injection that asks for it.
     */
    @Provides
    fun provideSharedPreferences(@ApplicationContext appContext: Context): SharedPreferences {
        // Any other code opening this file must use the same name, PS_PREFS_KEY.name, to see the
        // same values.
        return appContext.getSharedPreferences(
            /* name = */ SharedPrefsConstants.PS_PREFS_KEY.name, /* mode = */
            Context.MODE_PRIVATE
        );
    }

    @Provides
    @Singleton
    fun providesJsonParser(): JsonParser {
        // Scoped as a singleton, so every injector shares one GsonParser and the Gson inside it.
        return GsonParser(Gson())
    }
    @Provides
    @Singleton
    fun providesSharedPrefsHelper(
        @ApplicationContext context: Context,
    ): SharedPrefsHelper {
        // The helper receives the context, not the SharedPreferences provided above, so it does
        // not go through that provider.
        return SharedPrefsHelperImpl(context)
    }
}
