/*
 * Turns view requests into work on the app model. Each onExecuteWS method builds one command
 * object and runs it, either on a new single-thread executor or by calling its execute method
 * directly, depending on the asynchronousMode flag. A failure is reported as an
 * ON_EXECUTE_ERROR_ID event on the model, tagged with a label for that request. The setApp methods
 * and the environment setters only write state into the model. The two download methods copy
 * settings from AppModel into TempAppModel, run a change calculation synchronously, prepare
 * ChangesChecker, then start the full download.
 */
package com.dorvanex.mvc.controllers.estrella;

import com.dorvanex.mvc.commands.estrella.AppConfigRunnable;
import com.dorvanex.mvc.commands.estrella.DownloadAllAppDataRunnable;
import com.dorvanex.mvc.commands.estrella.FileDownloadRunnable;
import com.dorvanex.mvc.commands.estrella.FirstLevelRunnable;
import com.dorvanex.mvc.commands.estrella.FourthLevelRunnable;
import com.dorvanex.mvc.commands.estrella.LastUpdateRunnable;
import com.dorvanex.mvc.commands.estrella.ProductsRunnable;
import com.dorvanex.mvc.commands.estrella.SecondLevelRunnable;
import com.dorvanex.mvc.commands.estrella.TempDownloadAllAppDataRunnable;
import com.dorvanex.mvc.commands.estrella.ThirdLevelRunnable;
import com.dorvanex.mvc.events.EventListener;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.App;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.TempAppModel;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainController implements MainViewListener {
	/**
	 * Set by setDoOutput and setTestingMode and read only through isTestingMode; it does not
	 * change how commands are run.
	 */
	private boolean testingMode = false;
	/**
	 * Chooses, in every onExecuteWS and download method, between submitting the command to a new
	 * executor and running it on the caller's thread.
	 */
	private boolean asynchronousMode = true; // asynchronous by default
	/**
	 * Receives setApp, setDoOutput and error events. The environment setters and download methods
	 * use AppModel.getInstance() instead, so after the second constructor those calls may touch a
	 * different model than this field.
	 */
	private AppModel model;
	public static final String APP_CONFIG_URL_DEV = "http://dev.config-host.example/app-config.xml";
	public static final String APP_CONFIG_URL_PRE = "http://pre.config-host.example/app-config.xml";
	public static final String APP_CONFIG_URL_PRO = "http://pro.config-host.example/app-config.xml";

	/**
	 * Each ID and NAME pair is passed together to new App in the matching setApp method; the IDs
	 * are not in declaration order (Galicia is 2, Alimentación is 3).
	 */
	public static final int APP_NACIONAL_ID = 1;
	public static final String APP_NACIONAL_NAME = "Nacional";
	public static final int APP_ALIMENTACION_ID = 3;
	public static final String APP_ALIMENTACION_NAME = "Alimentación";
	public static final int APP_GALICIA_ID = 2;
	public static final String APP_GALICIA_NAME = "Galicia";
	public static final int APP_PLV_ID = 4;
	public static final String APP_PLV_NAME = "PLV";
	public static final int APP_BODEGA_ID = 466;
	public static final String APP_BODEGA_NAME = "Bodega";

	public MainController() {
		// get the singleton
		this.model = AppModel.getInstance();
	}

	/**
	 * Lets a model other than the singleton be used; only calls that go through this.model see it.
	 */
	public MainController(AppModel model) {
		this.model = model;
	}

	public AppModel getModel() {
		return this.model;
	}

	public void setSynchronousMode() {
		asynchronousMode = false;
	}

	public boolean getAsynchronousMode() {
		return asynchronousMode;
	}

	public void setAsynchronousMode() {
		asynchronousMode = true;
	}

	/**
	 * Also marks the controller as testing, so isTestingMode returns true; only
	 * setTestingMode(false) clears that again.
	 */
	public void setDoOutput() {
		testingMode = true;
		this.model.setDoOutput(true);
	}

	public boolean isTestingMode() {
		return testingMode;
	}

	public void setTestingMode(boolean testingMode) {
		this.testingMode = testingMode;
	}

	/**
	 * Writes the config URL into the AppModel singleton rather than into this.model.
	 */
	public void setDevelopmentEnvironment() {
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_DEV);
	}

	public void setPreproductionEnvironment() {
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_PRE);
	}

	public void setProductionEnvironment() {
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_PRO);
	}

	/**
	 * A new one-thread pool is created per call and shut down right after submit; shutdown still
	 * lets the submitted task finish, and then the thread exits. In asynchronous mode an exception
	 * thrown inside the task is held by the Future that submit returns, which is not kept, so it
	 * never reaches the catch below. Only the synchronous path, or a failure to build or submit
	 * the command, raises the error event.
	 */
	public void onExecuteWSAppConfig() {
		try {
			AppConfigRunnable runnable = new AppConfigRunnable();

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			// The label, here appConfigChanged, is the only thing that tells this error apart from
			// the other requests raising the same ID.
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "appConfigChanged"));
		}
	}

	public void setAppNacional() {
		// set app name
		model.setApp(new App(APP_NACIONAL_ID, APP_NACIONAL_NAME));
	}

	public void setAppAlimentacion() {
		// set app name
		model.setApp(new App(APP_ALIMENTACION_ID, APP_ALIMENTACION_NAME));
	}

	public void setAppGalicia() {
		// set app name
		model.setApp(new App(APP_GALICIA_ID, APP_GALICIA_NAME));
	}

	public void setAppPLV() {
		// set app name
		model.setApp(new App(APP_PLV_ID, APP_PLV_NAME));
	}

	public void setAppBodega() {
		// set app name
		model.setApp(new App(APP_BODEGA_ID, APP_BODEGA_NAME));
	}

	public void onExecuteWSAppLastUpdate() {
		try {
			LastUpdateRunnable runnable = new LastUpdateRunnable();

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "lastUpdateChanged"));
		}
	}

	public void onExecuteWSFirstLevel() {
		try {
			FirstLevelRunnable runnable = new FirstLevelRunnable();

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "firstLevelChanged"));
		}
	}

	/**
	 * The item goes to the command's constructor as is, with no null check in the controller.
	 */
	public void onExecuteWSSecondLevel(Item item) {
		try {
			SecondLevelRunnable runnable = new SecondLevelRunnable(item);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "secondLevelChanged"));
		}
	}

	public void onExecuteWSThirdLevel(Item item) {
		try {
			ThirdLevelRunnable runnable = new ThirdLevelRunnable(item);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "thirdLevelChanged"));
		}
	}

	public void onExecuteWSFourthLevel(Item item) {
		try {
			FourthLevelRunnable runnable = new FourthLevelRunnable(item);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "fourthLevelChanged"));
		}
	}

	public void onExecuteWSProducts(Item item) {
		try {
			ProductsRunnable runnable = new ProductsRunnable(item);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "productsChanged"));
		}
	}

	public void downloadAllAppData(EventListener modelListener, String localPath) {
		try {
			// Copies app, config, config path, output flag, offline path and online mode from the
			// AppModel singleton into the TempAppModel singleton, so the temporary pass below
			// works with the same settings. This reads the singleton, not this.model.
			TempAppModel.getInstance().setApp(AppModel.getInstance().getApp());
			TempAppModel.getInstance().setAppConfig(AppModel.getInstance().getAppConfig());
			TempAppModel.getInstance().setAppConfigPath(AppModel.getInstance().getAppConfigPath());
			// The if/else copies the boolean unchanged, just as passing isDoOutput() directly
			// would.
			if (AppModel.getInstance().isDoOutput()) {
				TempAppModel.getInstance().setDoOutput(true);
			} else {
				TempAppModel.getInstance().setDoOutput(false);
			}
			TempAppModel.getInstance().setOfflinePath(AppModel.getInstance().getOfflinePath());
			if (AppModel.getInstance().isOnlineMode()) {
				TempAppModel.getInstance().setOnlineMode(true);
			} else {
				TempAppModel.getInstance().setOnlineMode(false);
			}
			
			// Calculate changes before parsing
			TempDownloadAllAppDataRunnable tempRunnable = new TempDownloadAllAppDataRunnable(localPath, modelListener);
			// Always runs on the caller's thread, whatever asynchronousMode says, so the change
			// calculation is finished before ChangesChecker is reset and before the main download
			// starts.
			tempRunnable.execute();
			
			// Cleans the singleton changes checker and starts the checking
			ChangesChecker.getInstance().clean();
			ChangesChecker.getInstance().startChecking();
			
			// Download everything
			DownloadAllAppDataRunnable runnable = new DownloadAllAppDataRunnable(localPath, modelListener);

			// Only this last step honours asynchronousMode; in asynchronous mode the method
			// returns while the download may still be running.
			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "downloadAllChanged"));
		}
	}
	
	/**
	 * Works like downloadAllAppData, except that ChangesChecker gets setFullChanges instead of
	 * clean and startChecking.
	 */
	public void downloadAllAppDataForceDownload(EventListener modelListener, String localPath) {
		try {
			TempAppModel.getInstance().setApp(AppModel.getInstance().getApp());
			TempAppModel.getInstance().setAppConfig(AppModel.getInstance().getAppConfig());
			TempAppModel.getInstance().setAppConfigPath(AppModel.getInstance().getAppConfigPath());
			if (AppModel.getInstance().isDoOutput()) {
				TempAppModel.getInstance().setDoOutput(true);
			} else {
				TempAppModel.getInstance().setDoOutput(false);
			}
			TempAppModel.getInstance().setOfflinePath(AppModel.getInstance().getOfflinePath());
			if (AppModel.getInstance().isOnlineMode()) {
				TempAppModel.getInstance().setOnlineMode(true);
			} else {
				TempAppModel.getInstance().setOnlineMode(false);
			}
			
			// Calculate changes before parsing
			TempDownloadAllAppDataRunnable tempRunnable = new TempDownloadAllAppDataRunnable(localPath, modelListener);
			tempRunnable.execute();
			
			// Since we are forcing the download, we set the full changes
			ChangesChecker.getInstance().setFullChanges();
			
			// Download everything
			DownloadAllAppDataRunnable runnable = new DownloadAllAppDataRunnable(localPath, modelListener);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "downloadAllChanged"));
		}
	}

	public String getResourceName(String url) {
		String res = null;
		// get file name from URL
		int slash = url.lastIndexOf("/");
		res = url.substring(slash + 1, url.length());
		return res;
	}

	/**
	 * Downloads url into filePath joined with getResourceName(url); a null or empty url does
	 * nothing. The download runs on the caller's thread whatever asynchronousMode says and is
	 * tried once more after any exception. A second failure is swallowed by the outer catch, so
	 * the caller gets no sign of it.
	 */
	public void saveFile(String url, String filePath) {
		String size = "0";
		try {
			// validates
			if (url != null & !"".equals(url)) {
				FileDownloadRunnable runnable = new FileDownloadRunnable(url, new File(filePath + "/" + getResourceName(url)));
				try {
					size = runnable.execute();
				} catch (Exception e) {
					size = runnable.execute();// try again
				}
			}
		} catch (Exception e) {
		}
	}

}
