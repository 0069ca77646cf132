/*
 * Declares an abstract base Activity that adds no members of its own.
 */
package com.solnevik.base

import android.app.Activity

abstract class CoreActivity : Activity()
