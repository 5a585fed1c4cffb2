package encoders;

/**
 * One class serves as three fixed modes plus a lazily created shared instance; every mode applies
 * the same byte-array conversion.
 */
public final class EncoderConfig implements functions.Transform {
    public static final EncoderConfig ENCODING_NESTED;
    public static final EncoderConfig ENCODING_REPEATED;
    public static final EncoderConfig ENCODING_SIMPLE;
    public static EncoderConfig instance;
    /**
     * 1, 2 and 3 belong to the static constants; 0 is used only by the shared instance.
     */
    public final int mode;

    static {
        // The three constants are built once at class load, so their modes never change
        // afterwards.
        EncoderConfig ecfg = new EncoderConfig(1);
        ENCODING_SIMPLE = ecfg;
        ecfg = new EncoderConfig(2);
        ENCODING_NESTED = ecfg;
        ecfg = new EncoderConfig(3);
        ENCODING_REPEATED = ecfg;
    }

    public EncoderConfig(int mode) {
        this.mode = mode;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls do
     * nothing, and the result is left only in the static field.
     */
    public static synchronized void getInstance() {
        if (instance == null) {
            instance = new EncoderConfig(0);
        }
    }

    /**
     * Every mode returns the same object, typed as a byte array. A null value passes through, and
     * any other type throws ClassCastException.
     */
    @Override
    public Object apply(Object value) {
        switch (this.mode) {
            // This branch behaves exactly like the default.
            case 2:
                return (byte[]) value;
            default:
                return (byte[]) value;
        }
    }

    /**
     * Maps each type to its encoder singleton, one call per type with no repeats. What a repeat
     * would do is up to the registry; with ProtobufEncoder the last call wins and drops the
     * instance encoder. Reading each INSTANCE also loads its class, so each throwing encoder's
     * static block registers its AtrInfo tags with EncoderSupport here, before any encoding
     * starts.
     */
    public void registerEncoders(config.EncoderRegistry registry) {
        // The RootMessage entry is required, because ProtobufEncoder.encode looks it up to start
        // encoding.
        registry.registerEncoder(RootMessage.class, RootMessageEncoder.INSTANCE);
        registry.registerEncoder(SessionEntry.class, SessionEntryEncoder.INSTANCE);
        registry.registerEncoder(HeaderEntry.class, HeaderEntryEncoder.INSTANCE);
        registry.registerEncoder(PayloadEntry.class, PayloadEntryEncoder.INSTANCE);
        registry.registerEncoder(TimingEntry.class, TimingEntryEncoder.INSTANCE);
        registry.registerEncoder(SourceEntry.class, SourceEntryEncoder.INSTANCE);
        registry.registerEncoder(DeviceEntry.class, DeviceEntryEncoder.INSTANCE);
        registry.registerEncoder(AppEntry.class, AppEntryEncoder.INSTANCE);
        registry.registerEncoder(ErrorEntry.class, ErrorEntryEncoder.INSTANCE);
        registry.registerEncoder(SdkEntry.class, SdkEntryEncoder.INSTANCE);
        registry.registerEncoder(OptionsEntry.class, OptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(ModelEntry.class, ModelEntryEncoder.INSTANCE);
        registry.registerEncoder(InputEntry.class, InputEntryEncoder.INSTANCE);
        registry.registerEncoder(OutputEntry.class, OutputEntryEncoder.INSTANCE);
        registry.registerEncoder(ImageEntry.class, ImageEntryEncoder.INSTANCE);
        registry.registerEncoder(FormatEntry.class, FormatEntryEncoder.INSTANCE);
        registry.registerEncoder(CallEntry.class, CallEntryEncoder.INSTANCE);
        registry.registerEncoder(ByteUtil.class, ByteUtilEncoder.INSTANCE);
        registry.registerEncoder(LatencyEntry.class, LatencyEntryEncoder.INSTANCE);
        registry.registerEncoder(DetectorEntry.class, DetectorEntryEncoder.INSTANCE);
        registry.registerEncoder(DetectionEntry.class, DetectionEntryEncoder.INSTANCE);
        registry.registerEncoder(ClassifierEntry.class, ClassifierEntryEncoder.INSTANCE);
        registry.registerEncoder(EncodableBase.class, EncodableBaseEncoder.INSTANCE);
        registry.registerEncoder(LabelEntry.class, LabelEntryEncoder.INSTANCE);
        registry.registerEncoder(LabelOptionsEntry.class, LabelOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(ViewGroupSuppressor.class, ViewGroupSuppressorEncoder.INSTANCE);
        registry.registerEncoder(TextEntry.class, TextEntryEncoder.INSTANCE);
        registry.registerEncoder(TextOptionsEntry.class, TextOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(DrawableLoader.class, DrawableLoaderEncoder.INSTANCE);
        registry.registerEncoder(BlockEntry.class, BlockEntryEncoder.INSTANCE);
        registry.registerEncoder(RegionEntry.class, RegionEntryEncoder.INSTANCE);
        registry.registerEncoder(RegionOptionsEntry.class, RegionOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(PointEntry.class, PointEntryEncoder.INSTANCE);
        registry.registerEncoder(ContourEntry.class, ContourEntryEncoder.INSTANCE);
        registry.registerEncoder(ShapeEntry.class, ShapeEntryEncoder.INSTANCE);
        registry.registerEncoder(ShapeOptionsEntry.class, ShapeOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(MaskEntry.class, MaskEntryEncoder.INSTANCE);
        registry.registerEncoder(MaskOptionsEntry.class, MaskOptionsEntryEncoder.INSTANCE);
        // CodeEntry gets an encoder that always throws, so encoding one fails.
        registry.registerEncoder(CodeEntry.class, ThrowingChainEncoderE3.INSTANCE);
        registry.registerEncoder(CodeOptionsEntry.class, CodeOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(models.DownloadEntry.class, DownloadEntryEncoder.INSTANCE);
        registry.registerEncoder(CardNumberChecker.class, CardNumberCheckerEncoder.INSTANCE);
        registry.registerEncoder(TranslationEntry.class, TranslationEntryEncoder.INSTANCE);
        registry.registerEncoder(LanguageEntry.class, LanguageEntryEncoder.INSTANCE);
        registry.registerEncoder(AnnotationEntry.class, AnnotationEntryEncoder.INSTANCE);
        registry.registerEncoder(AnnotationOptionsEntry.class, AnnotationOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(ReplyEntry.class, ReplyEntryEncoder.INSTANCE);
        registry.registerEncoder(ConversationEntry.class, ConversationEntryEncoder.INSTANCE);
        registry.registerEncoder(CustomModelEntry.class, CustomModelEntryEncoder.INSTANCE);
        registry.registerEncoder(CustomOptionsEntry.class, CustomOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(RemoteModelEntry.class, RemoteModelEntryEncoder.INSTANCE);
        registry.registerEncoder(LocalModelEntry.class, LocalModelEntryEncoder.INSTANCE);
        registry.registerEncoder(LoadEntry.class, LoadEntryEncoder.INSTANCE);
        registry.registerEncoder(LoadErrorEntry.class, LoadErrorEntryEncoder.INSTANCE);
        registry.registerEncoder(InferenceEntry.class, InferenceEntryEncoder.INSTANCE);
        registry.registerEncoder(ProtocolParams.class, ProtocolParamsEncoder.INSTANCE);
        registry.registerEncoder(ReaderStateEntry.class, ReaderStateEntryEncoder.INSTANCE);
        registry.registerEncoder(ReaderConfigEntry.class, ReaderConfigEntryEncoder.INSTANCE);
        // ScannerEntry values always fail to encode because this encoder throws.
        registry.registerEncoder(ScannerEntry.class, ThrowingChainEncoder3.INSTANCE);
        registry.registerEncoder(ScannerOptionsEntry.class, ScannerOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(PipelineEntry.class, PipelineEntryEncoder.INSTANCE);
        registry.registerEncoder(StageEntry.class, StageEntryEncoder.INSTANCE);
        registry.registerEncoder(FrameEntry.class, FrameEntryEncoder.INSTANCE);
        registry.registerEncoder(FrameStatsEntry.class, FrameStatsEntryEncoder.INSTANCE);
        // BufferEntry through MemoryEntry alternate with throwing encoders: all five of these
        // entries fail when encoded.
        registry.registerEncoder(BufferEntry.class, ThrowingChainEncoder5.INSTANCE);
        registry.registerEncoder(BufferStatsEntry.class, ThrowingChainEncoderG3.INSTANCE);
        registry.registerEncoder(ThreadEntry.class, ThrowingChainEncoder6.INSTANCE);
        registry.registerEncoder(ThreadStatsEntry.class, ThrowingChainEncoderB3.INSTANCE);
        registry.registerEncoder(MemoryEntry.class, ThrowingChainEncoder7.INSTANCE);
        registry.registerEncoder(MemoryStatsEntry.class, MemoryStatsEntryEncoder.INSTANCE);
        registry.registerEncoder(PowerEntry.class, PowerEntryEncoder.INSTANCE);
        registry.registerEncoder(PowerStatsEntry.class, PowerStatsEntryEncoder.INSTANCE);
        registry.registerEncoder(status.StatusEntry.class, StatusEntryEncoder.INSTANCE);
        registry.registerEncoder(CcidDescriptor.class, CcidDescriptorEncoder.INSTANCE);
        registry.registerEncoder(SlotStateEntry.class, SlotStateEntryEncoder.INSTANCE);
        registry.registerEncoder(SlotConfigEntry.class, SlotConfigEntryEncoder.INSTANCE);
        registry.registerEncoder(CommandEntry.class, CommandEntryEncoder.INSTANCE);
        registry.registerEncoder(ResponseEntry.class, ResponseEntryEncoder.INSTANCE);
        registry.registerEncoder(CardProtocol.class, CardProtocolEncoder.INSTANCE);
        registry.registerEncoder(TaskEntry.class, TaskEntryEncoder.INSTANCE);
        registry.registerEncoder(TaskOptionsEntry.class, TaskOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(tasks.TaskResultEntry.class, TaskResultEntryEncoder.INSTANCE);
        registry.registerEncoder(QueueEntry.class, QueueEntryEncoder.INSTANCE);
        registry.registerEncoder(QueueStatsEntry.class, QueueStatsEntryEncoder.INSTANCE);
        registry.registerEncoder(CacheEntry.class, CacheEntryEncoder.INSTANCE);
        registry.registerEncoder(CacheStatsEntry.class, CacheStatsEntryEncoder.INSTANCE);
        registry.registerEncoder(FutureUtils.class, FutureUtilsEncoder.INSTANCE);
        registry.registerEncoder(tasks.TaskStatusEntry.class, TaskStatusEntryEncoder.INSTANCE);
        // NetworkEntry, NetworkStatsEntry and ConnectionEntry all map to throwing encoders.
        registry.registerEncoder(NetworkEntry.class, ThrowingChainEncoderD2.INSTANCE);
        registry.registerEncoder(NetworkStatsEntry.class, ThrowingChainEncoderF3.INSTANCE);
        registry.registerEncoder(ConnectionEntry.class, ThrowingChainEncoder2.INSTANCE);
        registry.registerEncoder(ConnectionStatsEntry.class, ConnectionStatsEntryEncoder.INSTANCE);
        registry.registerEncoder(StorageEntry.class, StorageEntryEncoder.INSTANCE);
        // StorageStatsEntry always fails to encode.
        registry.registerEncoder(StorageStatsEntry.class, ThrowingChainEncoder1.INSTANCE);
        registry.registerEncoder(ClientEntry.class, ClientEntryEncoder.INSTANCE);
        registry.registerEncoder(ClientOptionsEntry.class, ClientOptionsEntryEncoder.INSTANCE);
        // ServerEntry always fails to encode.
        registry.registerEncoder(ServerEntry.class, ThrowingChainEncoderC3.INSTANCE);
        registry.registerEncoder(ServerOptionsEntry.class, ServerOptionsEntryEncoder.INSTANCE);
        registry.registerEncoder(RequestEntry.class, RequestEntryEncoder.INSTANCE);
        registry.registerEncoder(RequestStatsEntry.class, RequestStatsEntryEncoder.INSTANCE);
        registry.registerEncoder(NoOpLifecycleCallbacks.class, NoOpLifecycleCallbacksEncoder.INSTANCE);
        registry.registerEncoder(UploadEntry.class, UploadEntryEncoder.INSTANCE);
        registry.registerEncoder(UploadStatsEntry.class, UploadStatsEntryEncoder.INSTANCE);
        registry.registerEncoder(FetchEntry.class, FetchEntryEncoder.INSTANCE);
        registry.registerEncoder(ResultListener.class, ResultListenerEncoder.INSTANCE);
        registry.registerEncoder(FetchStatsEntry.class, FetchStatsEntryEncoder.INSTANCE);
        registry.registerEncoder(SyncEntry.class, SyncEntryEncoder.INSTANCE);
        registry.registerEncoder(SyncStatsEntry.class, SyncStatsEntryEncoder.INSTANCE);
    }
}
