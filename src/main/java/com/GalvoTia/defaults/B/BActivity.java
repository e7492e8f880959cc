package com.GalvoTia.defaults.B;

// TEMP placeholder of the lead, replaced by the blist helper
public class BActivity extends androidx.appcompat.app.AppCompatActivity {
}
