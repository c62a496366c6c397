/*
 * Mirrors the request side of the main controller for the temporary model. It selects an app, sets
 * the config URL and starts the Temp command objects for app config, each level and products. Each
 * command runs on a new single-thread executor or directly, depending on asynchronousMode.
 * Failures are reported as ON_EXECUTE_ERROR_ID events on the TempAppModel, tagged with a label for
 * the request. In the main download flow its settings arrive by being copied from AppModel into
 * the TempAppModel singleton.
 */
package com.dorvanex.mvc.controllers.estrella;

import com.dorvanex.mvc.commands.estrella.temp.TempAppConfigRunnable;
import com.dorvanex.mvc.commands.estrella.temp.TempFirstLevelRunnable;
import com.dorvanex.mvc.commands.estrella.temp.TempFourthLevelRunnable;
import com.dorvanex.mvc.commands.estrella.temp.TempProductsRunnable;
import com.dorvanex.mvc.commands.estrella.temp.TempSecondLevelRunnable;
import com.dorvanex.mvc.commands.estrella.temp.TempThirdLevelRunnable;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.App;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.TempAppModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TempDownloaderController implements DownloaderViewListener {
	private boolean testingMode = false;
	/**
	 * Defaults to true; unlike the main controller this class has no getter for it, so callers
	 * cannot read it back.
	 */
	private boolean asynchronousMode = true; // asynchronous by default
	/**
	 * Receives setApp, setDoOutput and error events. The environment setters write to
	 * TempAppModel.getInstance() instead, which differs from this field only when the second
	 * constructor was used.
	 */
	private TempAppModel model;
	public static final String APP_CONFIG_URL_DEV = "http://dev.config-host.example/app-config.xml";
	public static final String APP_CONFIG_URL_PRE = "http://pre.config-host.example/app-config.xml";
	public static final String APP_CONFIG_URL_PRO = "http://pro.config-host.example/app-config.xml";

	/**
	 * The same ID and name pairs as in the main controller, kept as separate constants here, so
	 * changing one set does not change the other.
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
	
	public TempDownloaderController() {
		// get the singleton
		this.model = TempAppModel.getInstance();
	}

	public TempDownloaderController(TempAppModel model) {
		this.model = model;
	}

	public TempAppModel getModel() {
		return this.model;
	}

	public void setSynchronousMode() {
		asynchronousMode = false;
	}

	public void setAsynchronousMode() {
		asynchronousMode = true;
	}

	/**
	 * Sets testingMode as well as the model's output flag; only setTestingMode(false) clears
	 * testingMode again.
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

	public void setDevelopmentEnvironment() {
		TempAppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_DEV);
	}

	public void setPreproductionEnvironment() {
		TempAppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_PRE);
	}

	public void setProductionEnvironment() {
		TempAppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_PRO);
	}

	/**
	 * Each onExecuteWS method creates a new one-thread pool, submits once and shuts it down, so
	 * the task still runs but the pool takes no more work. In asynchronous mode an exception
	 * inside the task is held by the Future that submit returns, which is not kept, and never
	 * reaches this catch. Only a synchronous failure, or a failure to build or submit the command,
	 * raises the error event.
	 */
	public void onExecuteWSAppConfig() {
		try {
			TempAppConfigRunnable runnable = new TempAppConfigRunnable();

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
			model.setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "appConfigChanged"));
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

	public void onExecuteWSFirstLevel() {
		try {
			TempFirstLevelRunnable runnable = new TempFirstLevelRunnable();

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "firstLevelChanged"));
		}
	}

	/**
	 * The item goes to the command's constructor as is, with no null check in the controller.
	 */
	public void onExecuteWSSecondLevel(Item item) {
		try {
			TempSecondLevelRunnable runnable = new TempSecondLevelRunnable(item);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "secondLevelChanged"));
		}
	}

	public void onExecuteWSThirdLevel(Item item) {
		try {
			TempThirdLevelRunnable runnable = new TempThirdLevelRunnable(item);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "thirdLevelChanged"));
		}
	}

	public void onExecuteWSFourthLevel(Item item) {
		try {
			TempFourthLevelRunnable runnable = new TempFourthLevelRunnable(item);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "fourthLevelChanged"));
		}
	}

	public void onExecuteWSProducts(Item item) {
		try {
			TempProductsRunnable runnable = new TempProductsRunnable(item);

			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "productsChanged"));
		}
	}

}
