/*
 * Callbacks for each upgrade download stage: before start, start, progress, success with file,
 * failure, stop, pause.
 */
package com.talrobex.callback;

import java.io.File;

public interface OnUpgradeListener {

    void onUpgradePreStart();

    void onUpgradeStart();

    void onUpgradeSuccess(File f);

    void onUpgradeProgress(long total, long current);

    void onUpgradeFail();

    void onUpgradeStop();

    void onUpgradePause();

}
