/*
 * Caches four SVGA drawables, two parsed from a bottle asset and two from a bubble asset, but only
 * on API 24 and above. preload returns a Single that parses each missing drawable in turn on the
 * io scheduler and emits an empty string once all are set, and it emits at once when every
 * drawable is present or the API level is lower. scheduleRelease posts a message that clears the
 * cache and the shared instance after 90 seconds unless cancelRelease removes it first.
 */
package com.dratavan.erban.audio.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

public class SvgaPreloader {
  private boolean releaseScheduled;
  
  // Drops the cached drawables when the delayed release message arrives
  @SuppressLint({"HandlerLeak"})
  private Handler releaseHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        super.handleMessage(message);
        SvgaPreloader.this.clearCache();
      }
    };
  
  private SVGADrawable bottleSvga;
  
  private SVGADrawable bottleSvga2;
  
  private SVGADrawable bubbleSvga;
  
  private SVGADrawable bubbleSvga2;
  
  private static SvgaPreloader instance;
  
  private SvgaPreloader() {}
  
  public static SvgaPreloader getInstance() {
    // After clearCache nulls instance, the next call builds a new preloader with an empty cache
    // and its own handler.
    if (instance == null)
      instance = new SvgaPreloader(); 
    return instance;
  }
  
  public Single<String> preload(Context context) {
    if (!isSupported())
      return Single.just(""); 
    // With all four drawables loaded, no parser is created and nothing is parsed.
    if (this.bottleSvga != null && this.bubbleSvga != null && this.bottleSvga2 != null && this.bubbleSvga2 != null)
      return Single.just(""); 
    SVGAParser parser = new SVGAParser(context);
    // Each step checks its field only when it runs, so drawables already loaded are skipped, and a
    // failed parse ends the chain before the later parses start.
    return Single.just("")
        .flatMap(s -> {
          if (this.bottleSvga == null)
            return loadSvga(parser, true, true);
          return Single.just("");
        })
        .flatMap(s -> {
          if (this.bubbleSvga == null)
            return loadSvga(parser, true, false);
          return Single.just("");
        })
        .flatMap(s -> {
          if (this.bottleSvga2 == null)
            return loadSvga(parser, false, true);
          return Single.just("");
        })
        .flatMap(s -> {
          if (this.bubbleSvga2 == null)
            return loadSvga(parser, false, false);
          return Single.just("");
        });
  }
  
  // firstSet selects bottleSvga/bubbleSvga over the *2 fields, bottle selects the bottle asset over the bubble one
  private Single<String> loadSvga(SVGAParser parser, boolean firstSet, boolean bottle) {
    // create defers parsing until subscription, and subscribeOn starts it on an io thread; the
    // emitted empty string carries nothing, the field set in onComplete is the result.
    return Single.create((SingleOnSubscribe<String>) emitter -> {
        String assetName = bottle ? "svga/svga_voice_bottle.svga" : "svga/svga_voice_bubble.svga";
        parser.parse(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
              if (firstSet) {
                if (bottle) {
                  SvgaPreloader.this.bottleSvga = new SVGADrawable(videoItem);
                } else {
                  SvgaPreloader.this.bubbleSvga = new SVGADrawable(videoItem);
                } 
              } else if (bottle) {
                SvgaPreloader.this.bottleSvga2 = new SVGADrawable(videoItem);
              } else {
                SvgaPreloader.this.bubbleSvga2 = new SVGADrawable(videoItem);
              } 
              emitter.onSuccess("");
            }
            
            @Override
            public void onError() {
              // A failed parse becomes an error of the whole preload Single.
              emitter.onError(new Throwable("svga error"));
            }
          });
      }).subscribeOn(Schedulers.io());
  }
  
  public void cancelRelease() {
    if (!isSupported())
      return; 
    this.releaseScheduled = false;
    this.releaseHandler.removeMessages(0);
  }
  
  public void scheduleRelease() {
    if (!isSupported())
      return; 
    this.releaseScheduled = true;
    // 90000 ms is 90 seconds; two calls queue two messages, and one cancelRelease removes both,
    // since removeMessages(0) drops every message with what 0.
    this.releaseHandler.sendEmptyMessageDelayed(0, 90000L);
  }
  
  private void clearCache() {
    this.bottleSvga = null;
    this.bubbleSvga = null;
    this.bottleSvga2 = null;
    this.bubbleSvga2 = null;
    // Nulling instance makes getInstance build a fresh preloader; code still holding this object
    // sees null from all four getters.
    instance = null;
    System.gc();
  }
  
  public boolean isSupported() {
    // Every public method except the getters returns early or does nothing below API 24, so the
    // cache stays empty there.
    return (Build.VERSION.SDK_INT >= 24);
  }
  
  public SVGADrawable getBottleSvga() {
    return this.bottleSvga;
  }
  
  public SVGADrawable getBubbleSvga() {
    return this.bubbleSvga;
  }
  
  public SVGADrawable getBottleSvga2() {
    return this.bottleSvga2;
  }
  
  public SVGADrawable getBubbleSvga2() {
    return this.bubbleSvga2;
  }
}
