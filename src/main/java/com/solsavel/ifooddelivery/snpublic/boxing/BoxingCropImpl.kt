package com.solsavel.ifooddelivery.snpublic.boxing

import com.bilibili.boxing.loader.IBoxingCrop

/**
 * The app picks photos without cropping.
 */
class BoxingCropImpl : IBoxingCrop
