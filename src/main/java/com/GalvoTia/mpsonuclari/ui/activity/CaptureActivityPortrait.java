/*
 * Subclasses the barcode scanner's CaptureActivity, adding no behavior of its own.
 */
package com.GalvoTia.mpsonuclari.ui.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
