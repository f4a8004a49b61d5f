package com.drareren.fenvebex.eccn2023

import android.app.Application

class K4App : Application()
