package com.jaltevio.gallery.detail

import androidx.appcompat.app.AppCompatActivity

/** The photo view's base. */
abstract class BaseGalleryActivity : AppCompatActivity()
