/*
 * Turns view-listener calls into settings and web-service fetches on an AppModel. Mode and
 * environment setters store a flag or the app-config URL, and the app setters put an App with a
 * fixed id and name into the model. Each onExecuteWS method builds the matching runnable and runs
 * it. The asynchronousMode flag decides whether that runs on the caller's thread or on a fresh
 * single-thread executor, and a caught failure is reported to the model as an ON_EXECUTE_ERROR
 * event naming the step.
 */
package com.dorvanex.mvc.controllers.estrella;

import com.dorvanex.mvc.commands.estrella.AppConfigRunnable;
import com.dorvanex.mvc.commands.estrella.FirstLevelRunnable;
import com.dorvanex.mvc.commands.estrella.FourthLevelRunnable;
import com.dorvanex.mvc.commands.estrella.ProductsRunnable;
import com.dorvanex.mvc.commands.estrella.SecondLevelRunnable;
import com.dorvanex.mvc.commands.estrella.ThirdLevelRunnable;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.App;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloaderController implements DownloaderViewListener {

	// flags de control de ejecución
	private boolean testingMode = false;
	/**
	 * Starts asynchronous until setSynchronousMode is called.
	 */
	private boolean asynchronousMode = true;

	// implementación del model (modelo observar y escuchar)
	private AppModel model;

	// APP CONFIG

	// app-config
	public static final String APP_CONFIG_URL_DEV = "http://dev.config.example/app-config.xml";
	public static final String APP_CONFIG_URL_PRE = "http://pre.config.example/app-config.xml";
	public static final String APP_CONFIG_URL_PRO = "http://pro.config.example/app-config.xml";

	// APLICACIONES

	// apps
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

	// CONSTRUCTOR

	public DownloaderController() {
		// Binds to the AppModel singleton; the other constructor accepts any model instance.
		model = AppModel.getInstance();
	}

	// constructor
	public DownloaderController(AppModel model) {
		this.model = model;
	}

	// instancia de modelo
	public AppModel getModel() {
		return model;
	}

	// MODOS DE OPERACION

	// opción de ejecución sincrona
	@Override
	public void setSynchronousMode() {
		asynchronousMode = false;
	}

	// opción de ejecución asincrona
	@Override
	public void setAsynchronousMode() {
		asynchronousMode = true;
	}

	// activa modo de pruebas, actualiza el model.doOutput a true
	@Override
	public void setDoOutput() {
		testingMode = true;
		// testingMode only records the choice here; the output switch itself is set on the model.
		model.setDoOutput(true);
	}

	public boolean isTestingMode() {
		return testingMode;
	}

	public void setTestingMode(boolean testingMode) {
		this.testingMode = testingMode;
	}

	// AMBIENTE DE EJECUCIÓN

	// agrega ruta a model app-config, ambiente desarrollo
	@Override
	public void setDevelopmentEnvironment() {
		// The environment setters write to AppModel.getInstance() rather than the model field, so
		// they reach the singleton even when another model was passed to the constructor.
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_DEV);
	}

	// agrega ruta a model app-config, ambiente preproducción
	@Override
	public void setPreproductionEnvironment() {
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_PRE);
	}

	// agrega ruta a model app-config, ambiente producción
	@Override
	public void setProductionEnvironment() {
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_PRO);
	}

	// CICLO DE VIDA POR APP

	// APP CONFIG
	@Override
	public void onExecuteWSAppConfig() {
		try {
			AppConfigRunnable runnable = new AppConfigRunnable();
			if (asynchronousMode) {
				// A new one-thread pool is created per call. shutdown right after submit still
				// lets the queued task finish and then ends the thread, so the method returns at
				// once without waiting.
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			// In asynchronous mode, an exception inside the task is kept in the discarded Future.
			// This catch therefore sees only failures while building or submitting the runnable,
			// or during a synchronous execute. The event names the step, here "appConfigChanged".
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "appConfigChanged")); // error general
		}
	}

	// agrega app nacional a model
	@Override
	public void setAppNacional() {
		model.setApp(new App(APP_NACIONAL_ID, APP_NACIONAL_NAME));
	}

	// agrega app alimentación a model
	@Override
	public void setAppAlimentacion() {
		model.setApp(new App(APP_ALIMENTACION_ID, APP_ALIMENTACION_NAME));
	}

	// agrega app galicia a model
	@Override
	public void setAppGalicia() {
		model.setApp(new App(APP_GALICIA_ID, APP_GALICIA_NAME));
	}

	// agrega app PLV a model
	@Override
	public void setAppPLV() {
		model.setApp(new App(APP_PLV_ID, APP_PLV_NAME));
	}

	// agrega app Bodega a model
	@Override
	public void setAppBodega() {
		model.setApp(new App(APP_BODEGA_ID, APP_BODEGA_NAME));
	}

	// FIRST LEVEL
	@Override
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
			// Same pattern as onExecuteWSAppConfig; the event carries "firstLevelChanged" so a
			// listener can tell which step failed.
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "firstLevelChanged")); // error general
		}
	}

	// SECOND LEVEL
	@Override
	public void onExecuteWSSecondLevel(Item item) {
		try {
			// The item is the parent entry whose children are fetched; ControllerTester passes the
			// fourth first-level item.
			SecondLevelRunnable runnable = new SecondLevelRunnable(item);
			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "secondLevelChanged")); // error general
		}
	}

	// THIRD LEVEL
	@Override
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
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "thirdLevelChanged")); // error general
		}
	}

	// FOURTH LEVEL
	@Override
	public void onExecuteWSFourthLevel(Item item) {
		try {
			// ControllerTester calls this only when the model already holds a fourth level;
			// otherwise it goes from the third level straight to products.
			FourthLevelRunnable runnable = new FourthLevelRunnable(item);
			if (asynchronousMode) {
				ExecutorService executor = Executors.newFixedThreadPool(1);
				executor.submit(runnable);
				executor.shutdown();
			} else {
				runnable.execute();
			}
		} catch (Exception e) {
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "fourthLevelChanged")); // error general
		}
	}

	// PRODUCTS
	@Override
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
			// Errors here are tagged "productsChanged".
			model.setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "productsChanged")); // error general
		}
	}

}
