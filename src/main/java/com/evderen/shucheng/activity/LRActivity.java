package com.evderen.shucheng.activity;

/**
 * Base of the start, main and push screens and of the PDF preparation screens.
 */
public class LRActivity extends BaseActivity {
}
