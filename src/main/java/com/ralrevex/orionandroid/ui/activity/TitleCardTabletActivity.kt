/*
 * A separate activity class that inherits TitleCardActivity's behaviour unchanged.
 */
package com.ralrevex.orionandroid.ui.activity

class TitleCardTabletActivity : TitleCardActivity()
