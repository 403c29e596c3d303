package com.alnenex.apps.android.leogal.data;
