package abt.experiments;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.analytics.connector.AnalyticsConnector.ConditionalUserProperty;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the experiments stored in Analytics in sync with experiment payloads.
 */
public class ExperimentUpdater {

  private final AnalyticsConnector analytics;
  private final String origin;
  @Nullable private Integer maxUserProperties;

  public ExperimentUpdater(
      Context applicationContext, AnalyticsConnector analyticsConnector, String origin) {
    this.analytics = analyticsConnector;
    this.origin = origin;
    this.maxUserProperties = null;
  }

  private void setConditionalProperty(ConditionalUserProperty condition) {
    analytics.setConditionalUserProperty(condition);
  }

  private void setNewExperiments(List<ExperimentInfo> newExperiments) {
    // The oldest stored experiments are cleared to stay within the user property limit.
    Deque<ConditionalUserProperty> storedQueue =
        new ArrayDeque<>(
            getStoredExperiments());
    // The limit is read once per instance and cached, so later changes to it in Analytics are not
    // seen here.
    int maxUserPropertyLimit = getMaxUserProperties();

    // Now we can add our new experiments.
    for (ExperimentInfo experiment : newExperiments) {
      // Evicts from the front of the queue until one slot is free; each experiment just set is
      // appended at the back, so it is evicted only after every older entry.
      while (storedQueue.size() >= maxUserPropertyLimit) {
        ConditionalUserProperty payloadToClear = storedQueue.pollFirst();
        // Eviction uses the stored name field, the same key that clearExperiment passes to
        // clearConditionalUserProperty.
        clearExperiment(payloadToClear.name);
      }

      ConditionalUserProperty experimentPayload =
          experiment.toConditionalUserProperty(origin);
      setConditionalProperty(experimentPayload);
      // The experiment just set is tracked here so that later iterations count it against the
      // limit.
      storedQueue.offer(experimentPayload);
    }
  }

  // Maps experiment payloads to a list of experiment objects.
  private static List<ExperimentInfo>
      toExperiments(List<Map<String, String>> experimentsProtos) throws AbtException {
    List<ExperimentInfo> experiments = new ArrayList<>();
    for (Map<String, String> proto : experimentsProtos) {
      // A payload that ExperimentInfo.fromMap rejects makes the call throw, so nothing is stored for
      // the whole batch.
      experiments.add(ExperimentInfo.fromMap(proto));
    }
    return experiments;
  }

  @WorkerThread
  private List<ConditionalUserProperty> getStoredExperiments() {
    // Fetches every stored conditional property for this origin; the empty second argument is
    // passed through unchanged.
    return analytics.getConditionalUserProperties(origin, "");
  }

  /** Returns the experiments whose ids are **not** in the given set */
  private ArrayList<ExperimentInfo> excludeExperiments(
      List<ExperimentInfo> newExperiments, Set<String> namesOfExistingExperiments) {
    ArrayList<ExperimentInfo> newExperimentsNotPresentInOld = new ArrayList<>();
    for (ExperimentInfo newExperiment : newExperiments) {
      // Matching uses getExperimentId(), which updateExperiments also uses to build the name sets.
      if (!namesOfExistingExperiments.contains(newExperiment.getExperimentId())) {
        newExperimentsNotPresentInOld.add(newExperiment);
      }
    }
    return newExperimentsNotPresentInOld;
  }

  /** Returns the stored experiments whose names are **not** in the given set */
  private ArrayList<ConditionalUserProperty> excludeStoredExperiments(
      List<ConditionalUserProperty> oldExperiments, Set<String> namesOfExperiments) {
    ArrayList<ConditionalUserProperty> oldExperimentsNotPresentInNew = new ArrayList<>();
    for (ConditionalUserProperty oldExperiment : oldExperiments) {
      if (!namesOfExperiments.contains(oldExperiment.name)) {
        oldExperimentsNotPresentInNew.add(oldExperiment);
      }
    }
    return oldExperimentsNotPresentInNew;
  }

  @WorkerThread
  private int getMaxUserProperties() {
    if (this.maxUserProperties == null) {
      // Fetched lazily on first use and cached in the field from then on.
      this.maxUserProperties = analytics.getMaxUserProperties(origin);
    }
    return this.maxUserProperties;
  }

  private void clearExperiment(String experimentIdentifier) {
    analytics.clearConditionalUserProperty(experimentIdentifier, null, null);
  }

  private void clearExperiments(Collection<ConditionalUserProperty> oldExperiments) {
    for (ConditionalUserProperty oldExperiment : oldExperiments) {
      clearExperiment(oldExperiment.name);
    }
  }

  /** Clears stored experiments missing from the fetch and sets fetched ones not stored yet */
  private void updateExperiments(List<ExperimentInfo> experimentsFromFetch) throws AbtException {
    // An empty fetch clears every stored experiment for this origin instead of computing a delta.
    if (experimentsFromFetch.isEmpty()) {
      this.clearAllExperiments();
    } else {
      // Get ids from what is in the fetch
      Set<String> namesOfExperimentsFromFetch = new HashSet<>();
      for (ExperimentInfo experimentFromFetch : experimentsFromFetch) {
        namesOfExperimentsFromFetch.add(experimentFromFetch.getExperimentId());
      }

      // Get what is currently stored (protos and ids)
      List<ConditionalUserProperty> storedExperiments =
          getStoredExperiments();
      Set<String> namesOfExperimentsInApp = new HashSet<>();
      for (ConditionalUserProperty storedExperiment : storedExperiments) {
        namesOfExperimentsInApp.add(storedExperiment.name);
      }

      // Compute the delta: we want NEW experiments
      List<ExperimentInfo> newExperiments =
          excludeExperiments(experimentsFromFetch, namesOfExperimentsInApp);

      // Compute the delta: We want OLD experiments
      List<ConditionalUserProperty> oldExperiments =
          excludeStoredExperiments(storedExperiments, namesOfExperimentsFromFetch);

      // We first clear old experiments
      clearExperiments(oldExperiments);

      // We set new experiments
      setNewExperiments(newExperiments);
    }
  }

  private void checkAnalyticsAvailable() throws AbtException {
    // The connector is never reassigned after construction, so this only catches a null passed to
    // the constructor.
    if (this.analytics == null) {
      throw new AbtException(
          "The Analytics SDK is not available. "
              + "Please check that the Analytics SDK is included in your app dependencies.");
    }
  }

  @WorkerThread
  public void clearAllExperiments() throws AbtException {
    checkAnalyticsAvailable();
    clearExperiments(getStoredExperiments());
  }

  /** Replaces the stored experiments with the given experiment payloads */
  @WorkerThread
  public void replaceExperiments(List<Map<String, String>> changedExperimentPayloads)
      throws AbtException {
    checkAnalyticsAvailable();
    // Only a null list is rejected here; an empty list is valid and clears everything.
    if (changedExperimentPayloads == null) {
      throw new IllegalArgumentException("The replacementExperiments list is null.");
    }
    updateExperiments(toExperiments(changedExperimentPayloads));
  }
}
